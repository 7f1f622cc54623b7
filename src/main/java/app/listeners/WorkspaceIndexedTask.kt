package app.listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapters2.BgCatAdapter
import com.dorveto.Activity.BackgroundCategoryListener
import com.dorveto.Activity.FrameCategoryListener
import com.dorveto.Activity.SubCatSelectListener
import com.dorveto.Activity.SubCatSelectWithOverlayListener
import com.dorveto.Activity.WorkSpaceActivity

/**
 * Handles indexed delayed tasks in WorkSpaceActivity.
 */
class WorkspaceIndexedTask(
    private val index: Int,
    private val taskId: Int,
    private val target: Any
) : Runnable {

    /**
     * target is the WorkSpaceActivity; a mismatch throws ClassCastException.
     */
    override fun run() {
        when (taskId) {
            0 -> { // Setup bgAdapter2 with RecyclerView
                val activity = target as WorkSpaceActivity
                val bgCatList = activity.bgCatList
                activity.binding.bgCategoryRecycler.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                activity.binding.bgCategoryRecycler.setHasFixedSize(true)
                val itemAnimator = activity.binding.bgCategoryRecycler.itemAnimator
                if (itemAnimator is SimpleItemAnimator) {
                    itemAnimator.supportsChangeAnimations = false
                }
                // Setting the animator to null turns off all item animations. This goes beyond the
                // change-animation flag set just above.
                activity.binding.bgCategoryRecycler.itemAnimator = null
                activity.bgAdapter2 = BgCatAdapter(activity.activity, bgCatList)
                activity.binding.bgCategoryRecycler.adapter = activity.bgAdapter2
                activity.bgAdapter2!!.notifyDataSetChanged()
                // The click listener is attached after the adapter is bound and notified, and
                // index is passed on to it. A selected frame, shape or text gets the bar of its own
                // colours and textures; otherwise BackgroundCategoryListener.
                activity.bgAdapter2!!.clickListener = when {
                    WorkSpaceActivity.isFrameMode -> FrameCategoryListener(activity, index)
                    WorkSpaceActivity.isShapeMode -> SubCatSelectListener(activity, index)
                    WorkSpaceActivity.isTextMode -> SubCatSelectWithOverlayListener(activity, index)
                    else -> BackgroundCategoryListener(activity, index)
                }
            }
            else -> { // Scroll bgRecycler to position
                (target as WorkSpaceActivity).binding.bgCategoryRecycler.scrollToPosition(index)
            }
        }
    }
}
