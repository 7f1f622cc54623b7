/*
 * Checks the four-page how-to screen. Moving the pager changes both the caption (subtitleText) and
 * the label on titleText. titleText then opens the home, and iconImage closes the screen.
 */
package com.dorveto.settings

import com.dorveto.Activity.HowToActivity
import com.dorveto.Activity.MainActivity
import com.dorveto.R
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** How-to: four pages whose caption and button label follow the page; the button opens the home. */
@RunWith(RobolectricTestRunner::class)
class HowToActivityTest {

    @Test
    fun pagesFollowAndButtonOpensHome() {
        val activity = Robolectric.buildActivity(HowToActivity::class.java).setup().get()
        val b = activity.binding
        assertEquals(4, b.viewPager.adapter!!.count)
        // Page 0 shows the description caption and a "next" label.
        assertEquals(activity.getString(R.string.strDescription), b.subtitleText.text.toString())
        assertEquals(activity.getString(R.string.next), b.titleText.text.toString())
        // the page's picture arrives through Glide
        val image = b.viewPager.getChildAt(0).findViewById<ImageView>(R.id.image)
        // Glide delivers the image later, so this polls up to 100 times, 50 ms apart (about five
        // seconds). Each round idles the main looper so Glide's main-thread callback can set the
        // drawable.
        for (i in 0 until 100) {
            if (image.drawable != null) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertNotNull(image.drawable)

        // Setting currentItem fires the page-change listener; idling the looper lets the caption
        // and label update before the asserts.
        b.viewPager.currentItem = 1
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.humanistic_quotes), b.subtitleText.text.toString())
        assertEquals(activity.getString(R.string.got_it), b.titleText.text.toString())

        // Page 3 is the last page, and it shows the start-creating label.
        b.viewPager.currentItem = 3
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.fl), b.subtitleText.text.toString())
        assertEquals(activity.getString(R.string.start_creating), b.titleText.text.toString())

        // On the last page, titleText opens MainActivity.
        b.titleText.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // iconImage only finishes the activity.
        b.iconImage.performClick()
        assertTrue(activity.isFinishing)
    }
}
