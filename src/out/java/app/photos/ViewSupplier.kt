/*
 * Yields a result by kind: 0 returns a TemplateContentFragment's template list view from its
 * binding; any other kind redraws the target CropView and returns VoidResult.INSTANCE.
 */
package app.photos

import app.functions.BindingInitializer
import app.results.VoidResult

import com.dradavex.cropview.CropView
import com.dorveto.fragments.TemplateContentFragment

internal class ViewSupplier(val target: Any, val kind: Int) : BindingInitializer {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val owner: TemplateContentFragment = target as TemplateContentFragment
            owner.binding!!.recyclerViewTemplatesList
        }
        else -> {
            val owner: CropView = target as CropView
            owner.invalidate()
            VoidResult.INSTANCE
        }
    }
}
