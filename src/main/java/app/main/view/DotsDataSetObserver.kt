/*
 * Registered on a pager adapter, it forwards each onChanged to DotsIndicator.refreshDots;
 * onInvalidated keeps the empty default.
 */
package app.main.view

import android.database.DataSetObserver
import com.dorveto.View.DotsIndicator

/** Rebuilds the dots of a DotsIndicator when its pager's page count changes. */
class DotsDataSetObserver(private val indicator: DotsIndicator) : DataSetObserver() {
    override fun onChanged() {
        indicator.refreshDots()
    }
}
