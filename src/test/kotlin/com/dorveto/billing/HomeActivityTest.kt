/*
 * Robolectric test of the onboarding pager. It sets the ViewPager's page directly and checks how
 * the dots indicator and the next button swap visibility on the middle and the last of the three
 * pages. The next button then shows a loading layout and starts the main activity from background
 * work, so the test polls until a started activity is recorded. Each poll sleeps in real time and
 * drains the main looper.
 */
package com.dorveto.billing

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dorveto.Activity.HomeActivity
import com.dorveto.Activity.MainActivity
import com.dorveto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The onboarding pager: its pages page, the last one shows the button, which opens the main activity. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun pagesPageAndTheLastButtonOpensMain() {
        val a = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val pager = a.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(3, pager.adapter!!.count)
        pager.currentItem = 1
        assertEquals(View.VISIBLE, a.dotsIndicator.visibility)
        // On a page before the last, the button is invisible rather than gone, while the dots are
        // shown.
        assertEquals(View.INVISIBLE, a.btn_next.visibility)
        pager.currentItem = 2
        assertEquals(View.GONE, a.dotsIndicator.visibility)
        assertEquals(View.VISIBLE, a.btn_next.visibility)

        a.btn_next.performClick()
        assertEquals(View.VISIBLE, a.loadingLayout.visibility)
        // the task waits a second off the main thread, then opens the main activity
        var next: android.content.Intent? = null
        // Polls at most 100 times at 50 ms, about five seconds; if nothing starts, next stays null
        // and the !! below fails.
        for (i in 0 until 100) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            next = shadowOf(a).nextStartedActivity
            if (next != null) break
        }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The onboarding finishes itself after starting main.
        assertTrue(a.isFinishing)
    }
}
