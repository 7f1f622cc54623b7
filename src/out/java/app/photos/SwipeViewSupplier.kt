/*
 * Supplies a view on demand: kind 0 returns a TemplateContentFragment's swipe-refresh layout from
 * its binding, and any other kind returns the target itself as a View.
 */
package app.photos

import android.view.View

import app.functions.BindingInitializer

import com.dorveto.fragments.TemplateContentFragment

internal class SwipeViewSupplier(val target: Any, val kind: Int) : BindingInitializer {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val owner: TemplateContentFragment = target as TemplateContentFragment
            owner.binding!!.swipeRefreshLayoutTemplates
        }
        else -> {
            val owner: View = target as View
            owner
        }
    }
}
