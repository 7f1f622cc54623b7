/*
 * Blocks the parent's interception on every event except ACTION_UP, so ACTION_CANCEL keeps the
 * block too. Returning false never consumes the event, so the field's own handling still runs.
 */
package app.listeners

import android.view.MotionEvent
import android.view.View

/**
 * Keeps a drag inside the text field for its own lines: the parent may not take the touch until the
 * finger is lifted.
 */
class TextTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        view.parent.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP)
        return false
    }
}
