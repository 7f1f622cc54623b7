/*
 * Handles clicks for two main-screen controls, chosen by the fixed mode. Mode 0 moves to tab 1,
 * clears the gallery selection there, hides frameLayout4 if it is shown and expands the app bar.
 * Any other mode opens SearchActivity.
 */
package app.listeners

import android.content.Intent
import android.view.View
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.SearchActivity
import com.dorveto.Utils.Constants.AppUtils
import app.photos.GalleryFragment2

class MainNavClickListener(
    val activity: MainActivity,
    val mode: Int
) : View.OnClickListener {


    override
    fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val a = activity
                a.selectTab(1)
                // The fragment at position 1 is checked with is before the cast, so clearSelection
                // runs only when that page is a GalleryFragment2.
                if (a.pagerAdapter!!.fragments.get(1) is GalleryFragment2) {
                    (a.pagerAdapter!!.fragments.get(1) as GalleryFragment2).clearSelection()
                }
                // The hide animation runs only while frameLayout4 is actually visible.
                if (a.binding.frameLayout4.getVisibility() == View.VISIBLE) {
                    a.hideWithAnimation()
                }
                a.binding.appBar.setExpanded(true, true)
            }

            else ->
            {
                // The search screen opens only when AppUtils.isClickAllowed returns true;
                // otherwise the click is ignored.
                if (AppUtils.isClickAllowed()) {
                    activity.activity.startActivity(
                        Intent(
                            activity,
                            SearchActivity::class.java
                        )
                    )
                }
            }
        }
    }
}
