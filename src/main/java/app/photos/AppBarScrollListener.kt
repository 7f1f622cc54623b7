/*
 * Shows or hides the host MainActivity's floating button and sets its app bar elevation as a grid
 * scrolls. Both callbacks read the first visible position from the shared GridLayoutManager and
 * compare it with Constants.spanFlags. onScrollStateChanged runs whenever the scroll state
 * changes, while onScrolled acts only when the pager's fragment at index 1 is a visible
 * GalleryFragment2. Every path casts fragment.activity to MainActivity, so the fragment must be
 * attached to that activity.
 */
package app.photos

import android.widget.AdapterView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorveto.Activity.MainActivity
import com.dorveto.Utils.Constants

class AppBarScrollListener(val layoutManager: GridLayoutManager, val fragment: GalleryFragment2): RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val firstItem: Int = layoutManager.findFirstVisibleItemPosition()




        // An empty grid yields -1, which equals INVALID_POSITION, so the fab and elevation are
        // left as they are.
        if (firstItem != AdapterView.INVALID_POSITION) {
            if (firstItem >= Constants.spanFlags) {

                // Past the threshold, only page 1 shows the fab; other pages hide it and get a
                // flat app bar.
                if ((fragment.activity as MainActivity).binding.viewPager.currentItem == 1){
                    (fragment.activity as MainActivity).binding.floatingButton.show()
                }else {
                    (fragment.activity as MainActivity).binding.floatingButton.hide()
                    ViewCompat.setElevation(
                        (fragment.activity as MainActivity).binding.appBar,
                        0.0f

                    )
                }
            }else {
                (fragment.activity as MainActivity).binding.floatingButton.hide()
                // Below the threshold the fab hides and the bar goes flat, whatever page is
                // showing.
                ViewCompat.setElevation(
                    (fragment.activity as MainActivity).binding.appBar,
                    0.0f

                )
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx:Int, dy:Int) {


        val firstItem: Int = layoutManager.findFirstVisibleItemPosition()

        // The !! throws if the activity has no pager adapter yet, ending this callback.
        val pagerAdapter: MainActivity.PagerAdapter = (fragment.activity as MainActivity).pagerAdapter!!



        // The type check makes the listener do nothing unless slot 1 holds a GalleryFragment2.
        if (pagerAdapter.fragments.get(1) is GalleryFragment2){
            if ((pagerAdapter.fragments.get(1) as GalleryFragment2).isVisible){



                if ((fragment.activity as MainActivity).binding.viewPager.currentItem == 1) {
                    // On page 1 with no visible item, the fab keeps its current state.
                    if (firstItem != AdapterView.INVALID_POSITION) {
                        if (firstItem >= Constants.spanFlags) {
                            (fragment.activity as MainActivity).binding.floatingButton.show()

                        }else{
                            (fragment.activity as MainActivity).binding.floatingButton.hide()
                            // This zero is overwritten by the offset-based elevation below
                            // whenever the binding read succeeds.
                            ViewCompat.setElevation(
                                (fragment.activity as MainActivity).binding.appBar,
                                0.0f

                            )

                        }
                    }
                }else{
                    (fragment.activity as MainActivity).binding.floatingButton.hide()
                    ViewCompat.setElevation(
                        (fragment.activity as MainActivity).binding.appBar,
                        0.0f

                    )

                }



                // App bar elevation follows the scroll offset (offset / 8), capped at 8 past 80
                try {


                    if (fragment.binding!!.recyclerView.computeVerticalScrollOffset() > 80) {
                        ViewCompat.setElevation(
                            (fragment.activity as MainActivity).binding.appBar,
                            8.0f

                        )
                    } else {

                        // Integer division: an offset of 40 gives 5f, and 7 gives 0f.
                        ViewCompat.setElevation(
                            (fragment.activity as MainActivity).binding.appBar,
                            (fragment.binding!!.recyclerView.computeVerticalScrollOffset() / 8).toFloat()

                        )
                    }
                } catch (e: Exception) {
                    // A null fragment binding lands here, leaving the elevation set above.
                    e.printStackTrace()
                }


            }
        }


    }
}
