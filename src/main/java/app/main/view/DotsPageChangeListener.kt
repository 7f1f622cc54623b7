/*
 * Keeps a DotsIndicator in step with a ViewPager. Only page selection matters, and it restyles
 * every child dot, using selectedDotRes for the new page and dotRes for the rest.
 */
package app.main.view

import androidx.viewpager.widget.ViewPager
import com.dorveto.View.DotsIndicator

/** Moves the selected dot of a DotsIndicator to the selected page. */
class DotsPageChangeListener(private val indicator: DotsIndicator) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // Selecting the page already marked does nothing, which skips a pass over the dots.
        if (indicator.selectedPosition == position) return
        indicator.selectedPosition = position
        for (i in 0 until indicator.childCount) {
            indicator.getChildAt(i).setBackgroundResource(
                if (i == position) indicator.selectedDotRes else indicator.dotRes
            )
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
