/*
 * Drives MainActivity under Robolectric to check the home screen: tab switching, the buttons that
 * start other screens, back handling, the language broadcast, the template tabs, and losing and
 * regaining the network. Most tests build the activity through start(), which resets the static
 * click timestamp and drains the main looper, so work posted during setup has run before any
 * assertion. Tests that need template content start the local ContentServer and stop it in a
 * finally block. grid() keeps laying out the window until a pager page has its adapter, because
 * the page's content appears only after layout. Back-to-back clicks need pause() between them so
 * the cooldown lets the next click through.
 */
package com.dorveto

import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.SearchActivity
import com.dorveto.Activity.SettingsActivity
import com.dorveto.Activity.SplashActivity
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Utils.ActionConstants
import com.dorveto.Utils.Constants
import com.dorveto.Utils.PreferenceStore
import com.dorveto.fragments.TemplateContentFragment
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import app.photos.TemplateTabsFragment
import contentserver.ContentServer
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The home: tab switching with its title, the three buttons that start screens, back, the language broadcast, the
 *  two fixed template tabs, and going offline and back online. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MainActivityTest {

    private fun start(): MainActivity {
        // lastClickTime is static and outlives each test. Setting it to 0 lets the first click
        // here pass the cooldown, whatever an earlier test left in it.
        Constants.lastClickTime = 0
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // setup() runs create, start and resume. Idling the looper afterwards runs anything those
        // steps posted, so views and fragments are settled.
        ShadowLooper.idleMainLooper()
        return activity
    }

    /** The click cooldown (Constants.AppUtils.isClickAllowed) needs time to pass between clicks. */
    private fun pause() = ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

    /** Lays the home out and waits for the template grid of page [position] of the template tabs. */
    private fun grid(activity: MainActivity, position: Int): TemplateContentFragment {
        // Takes the first TemplateTabsFragment attached to the activity and the page at [position]
        // of its pager adapter. The cast throws if that page isn't a template grid.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<TemplateTabsFragment>().first()
            .topPagerAdapter.fragments[position] as TemplateContentFragment
        // The deadline is 15 seconds of wall-clock time. check() throws IllegalStateException with
        // the message, so a grid that never fills fails the test instead of hanging it.
        val end = System.currentTimeMillis() + 15_000
        // Each pass measures and lays out the window at 1080x1920 so the pager can build its
        // pages. It then sleeps 20 ms in real time, giving work on other threads time to finish,
        // and drains the looper so the results are delivered.
        while (page.adapter == null) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the grid" }
            val view = activity.window.decorView
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1080, 1920)
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        return page
    }

    @Test
    fun firstTwoTabsListTheirOwnTemplatesFromACleanStart() {
        // The splash and the home read their lists from this server. Stopping it in finally keeps
        // it from running into the next test when an assertion fails.
        ContentServer.start()
        try {
            // This counter is static state shared by every test in the JVM. Resetting it starts
            // the splash from a known value.
            ActionConstants.counter = 0
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // One second of looper time lets the splash's delayed work run. That work stores the
            // home list and starts the next activity, which nextStartedActivity hands back below.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            val splashList = PreferenceStore(splash).getString(Constants.homescreenCall)
            // Building the home from the intent the splash started gives it the same extras a real
            // hand-over would.
            val activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            // Each of the first two pages lists its own pair of template ids. This shows the tabs
            // don't share one list.
            assertEquals(listOf("SpringSale", "SummerBeach"), grid(activity, 0).frameItems.map { it.id })
            assertEquals(listOf("SummerParty", "SpringFlowers"), grid(activity, 1).frameItems.map { it.id })
            // The home's fixed entries match the splash's, so its cached list stands.
            assertEquals(splashList, activity.storeUserData.getString(Constants.homescreenCall))
        } finally {
            ContentServer.stop()
        }
    }

    @Test
    fun tabsSwitchPageAndTitle() {
        val activity = start()
        // contentLayout3 moves the pager to page 1, sets the templates title and marks imageView4.
        // contentLayout2 moves it back to page 0, titled "StoryLight", and marks imageView2.
        activity.binding.contentLayout3.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, activity.binding.viewPager.currentItem)
        assertEquals(activity.getString(R.string.tv_templates), activity.binding.titleText1.text.toString())
        assertTrue(activity.binding.imageView4.isSelected)

        activity.binding.contentLayout2.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0, activity.binding.viewPager.currentItem)
        assertEquals("StoryLight", activity.binding.titleText1.text.toString())
        assertTrue(activity.binding.imageView2.isSelected)
    }

    @Test
    fun buttonsStartTheirScreens() {
        val activity = start()
        activity.binding.contentLayout1.performClick()
        assertEquals(WorkSpaceActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        pause()
        activity.binding.imageView5.performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        pause()
        activity.binding.imageView6.performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun backReturnsToFirstPageThenCloses() {
        val activity = start()
        // Moving to page 2 puts the activity off the first page. The first back press returns to
        // page 0 and keeps the activity; the second press finishes it.
        activity.selectTab(2)
        ShadowLooper.idleMainLooper()
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(0, activity.binding.viewPager.currentItem)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun languageBroadcastRelabelsTabs() {
        val activity = start()
        // Blanking the label first proves that the text read after the broadcast was written by
        // the refresh, not left over from startup.
        activity.binding.textView3.text = ""
        // setPackage limits delivery to this app's own receivers. The idle that follows lets
        // Robolectric deliver the broadcast.
        activity.sendBroadcast(Intent(Constants.actionLangRefresh).setPackage(activity.packageName))
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.lbl_stickers), activity.binding.textView3.text.toString())
        assertEquals(activity.getString(R.string.lbl_custom_stickers), activity.binding.titleText1.text.toString())
    }

    @Test
    fun goingOfflineShowsRetrySnackbar() {
        val activity = start()
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, any connectivity check now reports offline. The callback is then
        // called directly, as the system would call it.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        activity.onConnectivityChanged(false)
        // Two seconds of looper time covers any delay before the snackbar appears.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertNotNull(activity.snackbar)
        assertEquals(activity.getString(R.string.action_retry),
            (activity.snackbar!!.view.findViewById<android.widget.TextView>(R.id.snackbar_action)).text.toString())
    }

    @Test
    fun homeStartedOfflineOffersRetryAndFillsItsTabsWhenTheNetworkReturns() {
        // The network is cleared on the application's manager before the activity exists, so the
        // home starts offline. The original info is kept so it can be restored later.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = start()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(activity.getString(R.string.action_retry),
            (activity.snackbar!!.view.findViewById<android.widget.TextView>(R.id.snackbar_action)).text.toString())
        val tabs = activity.supportFragmentManager.fragments.filterIsInstance<TemplateTabsFragment>().first()
        // While offline, the template tabs never get an adapter.
        assertNull(tabs.tabsAdapter)

        shadowOf(connectivity).setActiveNetworkInfo(network)
        ContentServer.start()
        try {
            // Calling onAvailable on every registered callback stands in for the network coming
            // back. The home then fills its tabs from the server started just above.
            shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
            ShadowLooper.idleMainLooper()
            // Once loaded there are five tabs, and the first page lists the same two templates as
            // after a clean start.
            assertEquals(5, tabs.tabsAdapter!!.itemCount)
            assertEquals(listOf("SpringSale", "SummerBeach"), grid(activity, 0).frameItems.map { it.id })
        } finally {
            ContentServer.stop()
        }
    }
}
