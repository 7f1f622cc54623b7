/*
 * Snaps a RecyclerView so that the child nearest the middle of the visible area ends up centred.
 * findSnapView picks that child, and calculateDistanceToFinalSnap returns how far to scroll. Both
 * work from child and container centres computed in distanceToCenter and findCenterView. The two
 * OrientationHelper fields are created lazily and rebuilt whenever the layout manager changes.
 * verticalHelper holds the horizontal-axis helper and horizontalHelper holds the vertical-axis
 * one, and the centre methods tell the axis apart by comparing the helper against verticalHelper.
 */
package app.sticker

import android.view.View

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

class CenterSnapHelper : LinearSnapHelper() {
    /**
     * Each helper is bound to one layout manager, and the !== checks below rebuild it when a
     * different layout manager is passed in.
     */
    var horizontalHelper: OrientationHelper? = null
    var verticalHelper: OrientationHelper? = null
    var recyclerView: RecyclerView? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
    }

    /**
     * Returns {dx, dy}. Any axis the layout manager cannot scroll gets 0, so a list that scrolls
     * only horizontally yields {distance, 0}.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            if (verticalHelper == null || verticalHelper!!.layoutManager !== layoutManager) {
                verticalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
            out[0] = distanceToCenter(layoutManager, targetView, verticalHelper!!)
        } else {
            out[0] = 0
        }
        if (layoutManager.canScrollVertically()) {
            if (horizontalHelper == null || horizontalHelper!!.layoutManager !== layoutManager) {
                horizontalHelper = OrientationHelper.createVerticalHelper(layoutManager)
            }
            out[1] = distanceToCenter(layoutManager, targetView, horizontalHelper!!)
        } else {
            out[1] = 0
        }
        return out
    }

    /**
     * When both axes can scroll, the vertical branch wins because it is tested first.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        return when {
            layoutManager.canScrollVertically() -> {
                if (horizontalHelper == null || horizontalHelper!!.layoutManager !== layoutManager) {
                    horizontalHelper = OrientationHelper.createVerticalHelper(layoutManager)
                }
                findCenterView(layoutManager, horizontalHelper!!)
            }
            layoutManager.canScrollHorizontally() -> {
                if (verticalHelper == null || verticalHelper!!.layoutManager !== layoutManager) {
                    verticalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
                }
                findCenterView(layoutManager, verticalHelper!!)
            }
            else -> null
        }
    }

    /**
     * A positive result means the child's centre lies past the container centre. For example,
     * startAfterPadding 20 and totalSpace 300 give a container centre of 170; a child at x 100
     * with width 80 has centre 140, so the result is -30.
     */
    fun distanceToCenter(layoutManager: RecyclerView.LayoutManager, targetView: View, helper: OrientationHelper): Int {
        val childCenter = when (helper) {
            // Any helper other than verticalHelper is measured on the y axis. The x and y values
            // include the view's translation.
            verticalHelper -> (targetView.x + targetView.width / 2).toInt()
            else -> (targetView.y + targetView.height / 2).toInt()
        }
        val containerCenter: Int
        if (layoutManager.clipToPadding) {
            val startAfterPadding = helper.startAfterPadding
            val totalSpace = helper.totalSpace
            containerCenter = startAfterPadding + totalSpace / 2
        } else {
            // Without clipToPadding the centre is half of end, and the start padding is ignored.
            containerCenter = helper.end / 2
        }
        return childCenter - containerCenter
    }

    fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }

        var closestChild: View? = null
        val center: Int
        if (layoutManager.clipToPadding) {
            val start = helper.startAfterPadding
            val totalSpace = helper.totalSpace
            center = start + totalSpace / 2
        } else {
            center = helper.end / 2
        }
        // Starting at Int.MAX_VALUE lets the first child always win the first comparison, and the
        // strict < keeps the earlier child on a tie.
        var absClosest = Integer.MAX_VALUE
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)!!
            val childCenter: Int
            childCenter = when (helper) {
                verticalHelper -> (child.x + child.width / 2).toInt()
                else -> (child.y + child.height / 2).toInt()
            }
            val absDistance = Math.abs(childCenter - center)
            if (absDistance < absClosest) {
                absClosest = absDistance
                closestChild = child
            }
        }
        return closestChild
    }
}
