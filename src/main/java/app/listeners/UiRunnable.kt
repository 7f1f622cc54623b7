/*
 * Runs one of four UI actions on a MainActivity, picked by type as the class comment lists; the
 * retry snackbar uses RateSnackbarClickListener type 1 for its action.
 */
package app.listeners

import android.graphics.Color
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.dorveto.Activity.MainActivity
import com.dorveto.Application.MyApplication
import com.dorveto.R
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity

/**
 * type picks the action: 0 shows a retry snackbar, 1 posts MainVisibilityRunnable type 1 to the UI
 * thread, 2 slides up a layout, and any other value clears the back stack.
 */
class UiRunnable(val activity: MainActivity, val type: Int): Runnable{
    override fun run() {
        when(type) {
            0 -> {
                // The snackbar is stored on the activity with indefinite length, so it stays until
                // dismissed or replaced.
                val coordinatorLayout = activity.binding.coordinatorLayout
                activity.snackbar = Snackbar.make(
                    coordinatorLayout,
                    MyApplication.instance.context!!.getString(R.string.connection_error_help),
                    Snackbar.LENGTH_INDEFINITE
                )
                // The action text view is found by casting the snackbar view's first child to
                // SnackbarContentLayout, so this depends on how the Material snackbar lays out its
                // views.
                val tv = ((activity.snackbar!!.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView
                tv.setTextColor(Color.YELLOW)

                activity.snackbar?.let {
                        it.setAction(
                            MyApplication.instance.context!!.getString(R.string.action_retry),
                            RateSnackbarClickListener(activity, 1)
                        )

                    it.addCallback(MainActivity.SnackbarShownCallback(activity))
                    // Anchoring to bannerView with top gravity places the snackbar above the
                    // banner instead of at the bottom edge.
                    val params = it.getView().getLayoutParams() as CoordinatorLayout.LayoutParams
                    params.anchorId = R.id.bannerView
                    params.anchorGravity = Gravity.TOP
                    params.gravity = Gravity.TOP
                    it.getView().setLayoutParams(params)
                    // show is called only when the snackbar is not already shown.
                    if (!it.isShown)
                        it.show()
                }
            }
            1 -> {
                try {
                    // The work is sent to the activity's UI thread; an exception from posting it
                    // is printed.
                    activity.activity.runOnUiThread(MainVisibilityRunnable(activity, 1))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            2 -> {
                val animation: Animation = AnimationUtils.loadAnimation(
                    activity.activity,
                    R.anim.slide_up
                )

                // The layout is made visible before the slide-up animation starts so that the
                // movement can be seen; delayedShowTask then runs 2000 ms later.
                activity.binding.frameLayout4.visibility = View.VISIBLE
                activity.binding.frameLayout4.startAnimation(animation)
                Handler().postDelayed(activity.delayedShowTask, 2000)
            }
            else -> {
                val act = activity as FragmentActivity

                // Pop every entry currently on the back stack
                val count = act.supportFragmentManager.backStackEntryCount
                // The count is read once before the loop because popBackStack is asynchronous; the
                // entry count does not drop until the queued pops run, so each call queues one
                // pop.
                for (i in 0 until count) {
                    act.supportFragmentManager.popBackStack()
                }
            }
        }
    }

}
