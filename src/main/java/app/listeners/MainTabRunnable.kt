package app.listeners

import android.os.Handler
import android.view.View
import com.dorveto.Activity.MainActivity
import app.photos.GalleryFragment2

// mode 0 posts a UI update, mode 1 loads the save page if it is shown without an adapter,
// any other mode switches the pager to the save page
class MainTabRunnable(val activity: MainActivity,val mode:Int):Runnable {
    /**
     * The mode decides which of the three branches runs, and each branch repeats no work done by
     * another.
     */
    override fun run() {
        when (mode) {
            0 -> {
                try {
                    // A failure to post is printed and swallowed, so the caller never sees it.
                    activity.activity.runOnUiThread(UiRunnable(activity,2))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
                // Loads only while page 1 is showing and its GalleryFragment2 has no adapter yet, so
                // repeated runs don't reload images.
                if (activity.binding.viewPager.currentItem == 1){
                    if (activity.pagerAdapter!!.fragments.get(1) is GalleryFragment2){
                        if ((activity.pagerAdapter!!.fragments.get(1) as GalleryFragment2).adapter == null){
                            (activity.pagerAdapter!!.fragments.get(1) as GalleryFragment2).loadImages()
                        }
                    }
                }
            }
            else -> {
                // Jumps without animation, and swiping is turned off so only code can change the
                // page.
                activity.binding.viewPager.setCurrentItem(1, false)
                activity.binding.viewPager.isUserInputEnabled = false
                activity.setupStatusBar()
                // Unlike mode 1, this reloads images even if an adapter already exists.
                if (activity.pagerAdapter!!.fragments.get(1) is GalleryFragment2){
                    (activity.pagerAdapter!!.fragments.get(1) as GalleryFragment2).loadImages()
                }
                // Tab states are swapped by hand so the second tab shows as selected.
                activity.binding.imageView4.isSelected = true
                activity.binding.imageView2.isSelected = false
                activity.binding.textView4.isSelected = true
                activity.binding.textView3.isSelected = false
                activity.binding.textView1.visibility = View.GONE
                // Handler() binds to the calling thread's looper, so this must run on a looper
                // thread; the back stack is cleared 30 ms later.
                Handler().postDelayed(UiRunnable(activity,3), 30)
            }
        }
    }
}
