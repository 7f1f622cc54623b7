package app.sticker

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.r_2
import androidx.recyclerview.widget.v_2
import androidx.recyclerview.widget.w_2
import androidx.recyclerview.widget.x_2

class CenterSnapHelper : r_2() {
    var horizontalHelper: w_2? = null
    var verticalHelper: v_2? = null
    var recyclerView: RecyclerView? = null

    override fun a(recyclerView: RecyclerView?) {
        throw NullPointerException()
    }

    override fun b(layoutManager: RecyclerView.o_2, targetView: View): IntArray? {
        val out = IntArray(2)
        if (layoutManager.s()) {
            // Helpers are rebuilt whenever the layout manager instance changes, so cached
            // measurements never come from a previous manager.
            if (verticalHelper == null || verticalHelper!!.a !== layoutManager) {
                verticalHelper = v_2(layoutManager)
            }
            out[0] = distanceToCenter(layoutManager, targetView, verticalHelper!!)
        } else {
            // An axis the manager cannot scroll contributes no snap distance.
            out[0] = 0
        }
        if (layoutManager.t()) {
            if (horizontalHelper == null || horizontalHelper!!.a !== layoutManager) {
                horizontalHelper = w_2(layoutManager)
            }
            out[1] = distanceToCenter(layoutManager, targetView, horizontalHelper!!)
        } else {
            out[1] = 0
        }
        return out
    }

    override fun d(layoutManager: RecyclerView.o_2): View? {
        // When both axes can scroll, the horizontal helper is checked first and wins.
        return when {
            layoutManager.t() -> {
                if (horizontalHelper == null || horizontalHelper!!.a !== layoutManager) {
                    horizontalHelper = w_2(layoutManager)
                }
                findCenterView(layoutManager, horizontalHelper!!)
            }
            layoutManager.s() -> {
                if (verticalHelper == null || verticalHelper!!.a !== layoutManager) {
                    verticalHelper = v_2(layoutManager)
                }
                findCenterView(layoutManager, verticalHelper!!)
            }
            else -> null
        }
    }

    fun distanceToCenter(layoutManager: RecyclerView.o_2, targetView: View, helper: x_2): Int {
        val childCenter = when (helper) {
            verticalHelper -> (targetView.x + targetView.width / 2).toInt()
            else -> (targetView.y + targetView.height / 2).toInt()
        }
        val containerCenter: Int
        // With clipToPadding-style layout, the center is measured inside the padding. Example:
        // start 16, total space 300 gives a center of 166. Otherwise it is half the full size.
        if (layoutManager.N()) {
            val startAfterPadding = helper.k()
            val totalSpace = helper.l()
            containerCenter = startAfterPadding + totalSpace / 2
        } else {
            containerCenter = helper.f() / 2
        }
        // A positive result means the child's center lies beyond the container's center.
        return childCenter - containerCenter
    }

    fun findCenterView(layoutManager: RecyclerView.o_2, helper: x_2): View? {
        val childCount = layoutManager.L()
        // An empty layout has no snap target.
        if (childCount == 0) {
            return null
        }

        var closestChild: View? = null
        val center: Int
        if (layoutManager.N()) {
            val start = helper.k()
            val totalSpace = helper.l()
            center = start + totalSpace / 2
        } else {
            center = helper.f() / 2
        }
        var absClosest = Integer.MAX_VALUE
        for (i in 0 until childCount) {
            val child = layoutManager.K(i)
            val childCenter: Int
            childCenter = when (helper) {
                verticalHelper -> (child.x + child.width / 2).toInt()
                else -> (child.y + child.height / 2).toInt()
            }
            val absDistance = Math.abs(childCenter - center)
            // Strict comparison keeps the first child found when distances tie.
            if (absDistance < absClosest) {
                absClosest = absDistance
                closestChild = child
            }
        }
        return closestChild
    }
}
