package com.applovin.exoplayer2.d

import adapters.ItemListAdapter
import android.view.View

/**
 * Action 0 forwards to g_2.a_2.c. Any other value treats target as an ItemListAdapter and argument
 * as the clicked view.
 */
class d0_2(private val position: Int, private val target: Any?, private val argument: Any?, private val action:Int):Runnable
{
    override fun run() {
        when(action)
        {
            0->g_2.a_2.c(target as g_2.a_2,argument as g_2,position)
            else->
            {
                val adapter=target as ItemListAdapter
                val view=argument as View
                // The !! throws if no select listener has been set, so the click is not delivered.
                val listener= adapter.selectListener!!
                listener.onItemClick(null,view,position,adapter.getItemId(position))
            }
        }
    }
}
