package app.photos

import android.widget.AdapterView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorveto.Activity.MainActivity
import com.dorveto.Utils.Constants

/**
 * Keeps the activity's fab and app bar elevation in step with the gallery grid's scroll.
 */
class AppBarScrollListener(val layoutManager: GridLayoutManager, val fragment: GalleryFragment2): RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val firstItem: Int = layoutManager.h1()

        val actionButton = (fragment.hostActivity as MainActivity).binding.fab



        // An INVALID_POSITION first item leaves the fab and elevation untouched.
        if (firstItem != AdapterView.INVALID_POSITION) {
            if (firstItem >= Constants.spanFlags) {

                // Past the threshold, only page 1 takes n(null, true); other pages get h() and a
                // flat app bar.
                if ((fragment.hostActivity as MainActivity).binding.viewPager.currentItem == 1){
                    (fragment.hostActivity as MainActivity).binding.fab.n(null, true)
                }else {
                    (fragment.hostActivity as MainActivity).binding.fab.h()
                    ViewCompat.setElevation(
                        (fragment.hostActivity as MainActivity).binding.appBarLayout,
                        0.0f

                    )
                }
            }else {
                (fragment.hostActivity as MainActivity).binding.fab.h()
                ViewCompat.setElevation(
                    (fragment.hostActivity as MainActivity).binding.appBarLayout,
                    0.0f

                )
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx:Int, dy:Int) {


        val firstItem: Int = layoutManager.h1()

        // The !! throws if the activity has no pager adapter yet.
        val pagerAdapter: MainActivity.TabPagerVPAdapter = (fragment.hostActivity as MainActivity).pagerAdapter!!



        // Updates apply only while pager index 1 holds a visible GalleryFragment2.
        if (pagerAdapter.fragments.get(1) is GalleryFragment2){
            if ((pagerAdapter.fragments.get(1) as GalleryFragment2).isVisible){

                val actionButton = (fragment.hostActivity as MainActivity).binding.fab


                if ((fragment.hostActivity as MainActivity).binding.viewPager.currentItem == 1) {
                    // On page 1 an INVALID_POSITION skips the fab, but elevation below still
                    // updates.
                    if (firstItem != AdapterView.INVALID_POSITION) {
                        if (firstItem >= Constants.spanFlags) {
                            (fragment.hostActivity as MainActivity).binding.fab.n(null, true)

                        }else{
                            (fragment.hostActivity as MainActivity).binding.fab.h()
                            ViewCompat.setElevation(
                                (fragment.hostActivity as MainActivity).binding.appBarLayout,
                                0.0f

                            )

                        }
                    }
                }else{
                    (fragment.hostActivity as MainActivity).binding.fab.h()
                    ViewCompat.setElevation(
                        (fragment.hostActivity as MainActivity).binding.appBarLayout,
                        0.0f

                    )

                }



                // App bar elevation follows the scroll offset (offset / 8), capped at 8 past 80
                try {


                    // Offset comes from the fragment's own list via binding, not the recyclerView
                    // argument; integer division truncates, so offset 15 gives elevation 1 and 40
                    // gives 5.
                    if ((fragment.binding!!.rangeFillPaint as RecyclerView).computeVerticalScrollOffset() > 80) {
                        ViewCompat.setElevation(
                            (fragment.hostActivity as MainActivity).binding.appBarLayout,
                            8.0f

                        )
                    } else {

                        ViewCompat.setElevation(
                            (fragment.hostActivity as MainActivity).binding.appBarLayout,
                            ((fragment.binding!!.rangeFillPaint as RecyclerView).computeVerticalScrollOffset() / 8).toFloat()

                        )
                    }
                } catch (e: Exception) {
                    // A null binding or failed cast is only logged, leaving the earlier elevation
                    // in place.
                    e.printStackTrace()
                }


            }
        }


    }
}
