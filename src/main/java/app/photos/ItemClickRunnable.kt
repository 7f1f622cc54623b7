/*
 * Replays a grid item click later as a Runnable: every action value takes the same branch, which
 * passes the view, the position and the adapter's id for that position to the select listener,
 * with a null parent view.
 */
package app.photos

import app.adapters2.FileGridAdapter
import android.view.View

/**
 * Treats target as the FileGridAdapter and argument as the clicked view.
 */
class ItemClickRunnable(private val position: Int, private val target: Any?, private val argument: Any?, private val action:Int):Runnable
{
    override fun run() {
        when(action)
        {
            else->
            {
                val adapter=target as FileGridAdapter
                val view=argument as View
                // The !! throws if no select listener has been set, so the click is not delivered.
                val listener= adapter.selectListener!!
                listener.onItemClick(null,view,position,adapter.getItemId(position))
            }
        }
    }
}
