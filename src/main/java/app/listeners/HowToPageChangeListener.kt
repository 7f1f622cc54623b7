package app.listeners

import androidx.viewpager.widget.ViewPager
import com.dorveto.Activity.HowToActivity
import com.dorveto.Application.MyApplication
import com.dorveto.R
import com.dorveto.Utils.Constants

/**
 * Handles HowTo activity ViewPager page changes.
 */
class HowToPageChangeListener(private val activity: HowToActivity) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // No action needed
    }

    /**
     * The page's title goes to the subtitle text and the button label to titleText; titles needs an
     * entry for every page index.
     */
    override fun onPageSelected(position: Int) {
        activity.binding.subtitleText.text = Constants.AppUtils.createTypefaceSpan(
            MyApplication.instance.boldTypeface,
            activity.titles[position]
        )
        // Pages 0-2 show "got it" and page 3 shows the start label. Any other index leaves the
        // button text as it was.
        when (position) {
            0, 1, 2 -> activity.binding.titleText.text = activity.getString(R.string.got_it)
            3 -> activity.binding.titleText.text = activity.getString(R.string.start_creating)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        // No action needed
    }
}
