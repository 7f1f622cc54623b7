package app.adapters2

import android.view.HapticFeedbackConstants
import android.view.View

class ItemLongClickListener(private val adapter: FileGridAdapter, private val position: Int) :
    View.OnLongClickListener {
    /**
     * Passes no AdapterView, plays long-press haptics, and returns true so no click follows the
     * long press.
     */
    override fun onLongClick(v: View): Boolean {
        adapter.longClickListener!!.onItemLongClick(null, v, position, adapter.getItemId(position))
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        return true
    }
}
