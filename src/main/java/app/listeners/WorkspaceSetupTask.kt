/*
 * Runnable that runs one setup step on WorkSpaceActivity, chosen by the action code. Code 0 slides
 * the alert up and code 1 slides the toast up; each schedules the activity's hide task 2 seconds
 * later. Code 2 fills the color list once and rebuilds the color grid. Any other code refreshes
 * the background and frame adapters. The color state is shared through activity.colorsLoaded,
 * activity.colorNames and the static WorkSpaceActivity.colorNameAdapter.
 */
package app.listeners

import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.adapters2.ColorAdapter
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.R

import java.util.Collections

class WorkspaceSetupTask(val activity: WorkSpaceActivity, val action: Int): Runnable {

    override fun run() {
        when (action) {
            0 ->{
                try {
                    val animation_show: Animation = AnimationUtils.loadAnimation(activity.activity, R.anim.slide_up)
                    activity.binding.alertLayout.startAnimation(animation_show)
                    // The alert is made visible as its slide-up animation starts.
                    activity.binding.alertLayout.visibility = View.VISIBLE
                    // activity.hideTipTask runs 2 seconds after the alert appears.
                    Handler().postDelayed(activity.hideTipTask, 2000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 ->{
                try {
                    val animation_show: Animation = AnimationUtils.loadAnimation(activity.activity, R.anim.slide_up)
                    activity.binding.toastLayout.startAnimation(animation_show)
                    activity.binding.toastLayout.visibility = View.VISIBLE
                    // activity.hideToastTask runs 2 seconds after the toast appears.
                    Handler().postDelayed(activity.hideToastTask, 2000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            2 ->{
                // colorsLoaded guards this one-time fill, so a repeated call does not
                // duplicate colors. colorId must be at least as long as colorName, because it is
                // indexed by colorName's indices.
                if (!activity.colorsLoaded) {
                    // colorName is read as an int array and colorId as a string array. Pairs at
                    // the same index are added together, then the list is reversed in place. With
                    // three pairs added as a, b, c, the grid lists c, b, a.
                    val colorName = activity.resources.getIntArray(R.array.colorName)
                    val colorID = activity.resources.getStringArray(R.array.colorId)
                    for (i in colorName.indices) {
                        val name = colorName[i]
                        val id = colorID[i]
                        activity.addColorName(name, id)
                    }
                    Collections.reverse(activity.colorNames)
                    activity.colorsLoaded = true
                }
                // A new adapter is built on every run, and it replaces the static one that all
                // WorkSpaceActivity instances share.
                WorkSpaceActivity.colorNameAdapter = ColorAdapter(activity.activity, activity.colorNames)
                activity.binding.colorRecyclerView.setHasFixedSize(true)
                // A horizontal GridLayoutManager with span count 2 lays the colors out in two rows
                // that scroll sideways.
                activity.binding.colorRecyclerView.layoutManager = GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false)
                val animator: RecyclerView.ItemAnimator? = activity.binding.colorRecyclerView.itemAnimator
                if (animator is SimpleItemAnimator) {
                    // Change animations are turned off first, then the animator is removed
                    // entirely, so item updates redraw without animation.
                    animator.supportsChangeAnimations = false
                }
                activity.binding.colorRecyclerView.itemAnimator = null
                activity.binding.colorRecyclerView.adapter = WorkSpaceActivity.colorNameAdapter
                WorkSpaceActivity.colorNameAdapter!!.notifyDataSetChanged()
                // The click listener is attached after the adapter is set. clearSelection then
                // starts the grid with no color chosen.
                WorkSpaceActivity.colorNameAdapter!!.clickListener = BackgroundColorListener(activity)
                if (WorkSpaceActivity.colorNameAdapter != null) {
                    WorkSpaceActivity.colorNameAdapter!!.notifyDataSetChanged()
                    WorkSpaceActivity.colorNameAdapter!!.clearSelection()
                }
            }
            else -> {
                // Any action code other than 0, 1 or 2 refreshes whichever of the two adapters
                // exists.
                if (activity.bgAdapter2 != null) activity.bgAdapter2!!.notifyDataSetChanged()
                if (activity.frameAdapter != null) activity.frameAdapter!!.notifyDataSetChanged()
            }
        }
    }

}
