/*
 * Runs a posted step chosen by type; only 10 acts, and it skips the refresh when tabsAdapter is
 * null; any other type does nothing.
 */
package app.tasks

import app.photos.TemplateTabsFragment

/**
 * A delayed step posted by a screen: 10 = the template tabs relabel themselves (language change,
 * or a cached category list that still matches).
 */
class DelayedAction(val target: Any, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            10 -> (target as TemplateTabsFragment).tabsAdapter?.notifyDataSetChanged()
        }
    }
}
