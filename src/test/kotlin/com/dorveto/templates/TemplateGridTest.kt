/*
 * Covers the home's template pages against a local ContentServer started before and stopped after
 * each test. openCategory builds the home, switches the tab pager to one page, lays the window out
 * at 1080×1920 and waits for that page's adapter; it then lays out again so grid rows exist, and
 * tap clicks a row. A free template is downloaded behind a progress dialog, unzipped under the
 * images directory, recorded in TemplateTable and opened in WorkSpaceActivity; a premium one asks
 * for the paywall. Other tests drive reloads through the swipe layout's listener, broadcasts and
 * saved preference copies. They check that a new list reaches a grid only as a new adapter set on
 * the main thread.
 */
package com.dorveto.templates

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters2.FrameAdapter
import app.photos.TemplateTabsFragment
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.R
import com.dorveto.Model.HomeScreenMoreContent
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import com.dorveto.Utils.PreferenceStore
import com.dorveto.db.TemplateTable
import com.dorveto.fragments.TemplateContentFragment
import com.google.gson.Gson
import com.reactiveandroid.query.Select
import com.zipoapps.premiumhelper.PremiumHelper
import contentserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Home page 0: a category's template grid, tapping a template (download, record, open; also on the Favorite tab),
 *  premium lock, offline, refresh. */
@RunWith(RobolectricTestRunner::class)
class TemplateGridTest {
    /**
     * Gives each test a fresh empty folder, which JUnit deletes afterwards.
     */
    @get:Rule val temp = TemporaryFolder()
    private lateinit var activity: MainActivity

    @Before fun startServer() { ContentServer.start() }
    @After fun stopServer() { ContentServer.stop() }

    /** Runs the main looper until [check] holds; downloads and list loads run on background threads. */
    private fun waitFor(what: String, millis: Long = 15_000, check: () -> Boolean) {
        // The limit defaults to 15 seconds; the stalled-server test passes a longer one.
        val end = System.currentTimeMillis() + millis
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /**
     * Measures and lays out the whole window at a fixed 1080×1920, so pages and grid rows get real
     * sizes, then runs what the layout posted.
     */
    private fun layout() {
        val view = activity.window.decorView
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        ShadowLooper.idleMainLooper()
    }

    /** Starts the home and selects the tab at [position] (0 Favorite, 1 Recently used, 2 Spring, 3 Summer, 4 Luxury), waiting for its grid. */
    private fun openCategory(position: Int): TemplateContentFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Passing false switches without a smooth scroll, so the page is current at once.
        pager().setCurrentItem(position, false)
        layout()
        val page = tabPage(position)
        waitFor("the grid") { page.adapter != null }
        // Laid out again once the adapter has arrived, so the grid creates its rows.
        layout()
        return page
    }

    /**
     * Takes the first TemplateTabsFragment among the home's fragments; it holds the tab pager and
     * the page fragments.
     */
    private fun tabs() = activity.supportFragmentManager.fragments.filterIsInstance<TemplateTabsFragment>().first()

    /**
     * The pager adapter keeps one fragment per tab, indexed as listed for openCategory.
     */
    private fun tabPage(position: Int) = tabs().topPagerAdapter.fragments[position] as TemplateContentFragment

    private fun pager() = tabs().binding!!.viewPager

    private fun tap(page: TemplateContentFragment, position: Int) {
        Constants.lastClickTime = 0
        // Two seconds of looper time before the click let pending bind tasks finish. lastClickTime
        // is zeroed, as it is before every click here.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        page.getRecyclerView()!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun goOffline() {
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, the app's connectivity check finds no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)
    }

    @Test
    fun categoryGridListsItsTemplates() {
        val page = openCategory(2)
        assertEquals(listOf("SpringSale", "SpringFlowers"), page.frameItems.map { it.id })
        // Two children, one grid row per template.
        assertEquals(2, page.getRecyclerView()!!.childCount)
    }

    @Test
    fun freeTemplateDownloadsUnzipsRecordsAndOpensThenReopensWithoutDownload() {
        val page = openCategory(2)
        tap(page, 0)
        // The dialog is up straight after the click, while the download runs in the background.
        assertTrue(page.progressDialog!!.isShowing)
        waitFor("the editor") { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(WorkSpaceActivity::class.java.name, opened.component!!.className)
        assertEquals("SpringSale", opened.getStringExtra("item"))
        // Read with a default of true, so false shows the extra was actually set.
        assertFalse(opened.getBooleanExtra("isBlank", true))
        assertFalse(page.progressDialog!!.isShowing)
        val dir = File(FileUtils.getImagesDir(activity), "SpringSale")
        assertTrue(File(dir, "SpringSale.json").isFile)
        assertTrue(File(dir, "SpringSale.png").isFile)
        // The downloaded zip no longer exists once it has been unpacked.
        assertFalse(File(FileUtils.getImagesDir(activity), "SpringSale.zip").exists())
        // Found with a bound-parameter lookup, whose behaviour TemplateTableTest checks.
        assertNotNull(Select.from(TemplateTable::class.java).where("templateName=?", "SpringSale").fetchSingle<TemplateTable>())

        // Unchanged and on disk: it opens at once, with no server to download from.
        ContentServer.stop()
        // Clicked with the server stopped and read with no waitFor: the editor must be started
        // during the click itself.
        tap(page, 0)
        assertEquals("SpringSale", shadowOf(activity).nextStartedActivity.getStringExtra("item"))
        assertFalse(page.progressDialog!!.isShowing)
    }

    @Test
    fun favoriteTemplateDownloadsAndOpens() {
        val page = openCategory(0)
        // Row 1 of the Favorite page is SummerBeach, which has not been downloaded in this test.
        tap(page, 1)
        waitFor("the editor") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("SummerBeach", shadowOf(activity).nextStartedActivity.getStringExtra("item"))
        assertTrue(File(FileUtils.getImagesDir(activity), "SummerBeach/SummerBeach.json").isFile)
    }

    @Test
    fun premiumTemplateGoesToPaywallAndOpensNothing() {
        val page = openCategory(4)
        tap(page, 0)
        ShadowLooper.idleMainLooper()
        assertEquals("premium-item-item", PremiumHelper.getInstance().paywallRequests.last())
        assertNull(shadowOf(activity).nextStartedActivity)
        // Nothing was written to disk for the locked template.
        assertFalse(File(FileUtils.getImagesDir(activity), page.frameItems[0].id).exists())
    }

    @Test
    fun offlineOrMissingFileShowsErrorAndOpensNothing() {
        // Restarted to serve from an empty folder, so the download finds no zip.
        ContentServer.start(temp.newFolder())   // serves nothing: the zip is missing
        val page = openCategory(2)
        tap(page, 1)
        waitFor("the failed download") { !page.progressDialog!!.isShowing }
        assertEquals(activity.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        goOffline()
        // Offline, the click is refused at once with the caching message and no download starts.
        tap(page, 1)
        assertEquals(activity.getString(R.string.cachingDisabled), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun stalledServerFailsTheDownloadWithinSeconds() {
        // Takes connections into its backlog but never answers: the download ends at the read timeout.
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { stalled ->
            System.setProperty(ContentServer.CONFIG_KEY, "http://127.0.0.1:${stalled.localPort}/")
            // The config property set above points downloads at the stalled socket, which is bound
            // to a free loopback port. The socket queues connections but never reads from them, so
            // this page's download hangs after it connects.
            val page = openCategory(2)
            tap(page, 1)
            // Allows up to 40 seconds, longer than the default, for the read timeout to end the
            // download. The socket is closed when use returns.
            waitFor("the failed download", 40_000) { !page.progressDialog!!.isShowing }
            assertEquals(activity.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(activity).nextStartedActivity)
        }
    }

    /** Pulls [page] down to refresh, through the listener its layout set. */
    private fun pull(page: TemplateContentFragment) {
        val refresh = page.getRefreshLayout()!!
        // Set by hand as a user's pull would set it, so the test can see the page turn it off.
        // mListener is private in SwipeRefreshLayout and is reached only through its drag
        // handling, so it is read by reflection and called directly.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun pullToRefreshReloadsOnlineAndSaysOfflineWhenNot() {
        val page = openCategory(2)
        val refresh = page.getRefreshLayout()!!
        // A changed count in the saved copy makes the refresh reload the category, or the Favorite page.
        for ((reloaded, name) in listOf(page to "Spring", tabPage(0) to activity.getString(R.string.gallery))) {
            waitFor("the grid") { reloaded.adapter != null }
            val before = reloaded.adapter
            // Storing 0 under the count key makes the saved count differ from the server's, which
            // here is 2 for each page.
            reloaded.storeUserData.putInt(0, "template_cat_name_${name}_count")
            pull(reloaded)
            // A new adapter instance marks the end of the reload.
            waitFor("the reload") { reloaded.adapter !== before }
            assertFalse(reloaded.getRefreshLayout()!!.isRefreshing)
            assertEquals(2, reloaded.frameItems.size)
        }

        goOffline()
        // Offline, the pull ends at once: refreshing is cleared and the caching toast is shown.
        pull(page)
        assertFalse(refresh.isRefreshing)
        assertEquals(activity.getString(R.string.cachingDisabled), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reloadChangesTheShownListOnlyOnTheMainThread() {
        val page = openCategory(2)
        val before = page.adapter!!
        // As in the refresh test, a zero count makes the pull reload the category.
        page.storeUserData.putInt(0, "template_cat_name_Spring_count")
        pull(page)
        Thread.sleep(500)   // the reload builds its items meanwhile; the main looper does not run
        // With the looper held, the old adapter still reports 0, so the items built in the
        // background have not reached it. The new list arrives as a new adapter once the looper
        // runs.
        assertEquals("the count the grid was last told of", 0, before.itemCount)
        waitFor("the reload") { page.adapter !== before }
        assertEquals(listOf("SpringSale", "SpringFlowers"), page.frameItems.map { it.id })
    }

    @Test
    fun changedSavedEntryStartsOneFirstLoad() {
        // A saved copy of Summer's list with the same count, whose first entry has another date.
        val json = RuntimeEnvironment.getApplication().assets.open("categories/2.json").bufferedReader().readText()
        // The saved copy the page reads is stored under template_cat_name_ plus the category name,
        // and its count under the same key with _count added.
        val saved = PreferenceStore(RuntimeEnvironment.getApplication())
        // Only the first date in the text changes, so the copy differs from the server's list
        // while the count stays the same.
        saved.putString("template_cat_name_Summer", json.replaceFirst("2024-03-01", "2024-01-01"))
        saved.putInt(Gson().fromJson(json, HomeScreenMoreContent::class.java).count, "template_cat_name_Summer_count")
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val page = tabPage(3)
        // The page is fetched before the switch, so the loop below watches the same fragment while
        // it loads.
        pager().setCurrentItem(3, false)
        // One main-thread task at a time, noting each grid adapter the page is given.
        val adapters = HashSet<FrameAdapter>()
        // Runs for three seconds of real time.
        val end = System.currentTimeMillis() + 3_000
        val looper = shadowOf(Looper.getMainLooper())
        while (System.currentTimeMillis() < end) {
            // nextScheduledTaskTime reads ZERO when no task is queued; the loop then sleeps so
            // background loads can post. Otherwise it runs exactly one task, so no adapter set
            // between two checks is missed.
            if (looper.nextScheduledTaskTime == Duration.ZERO) Thread.sleep(10) else looper.runOneTask()
            page.adapter?.let { adapters.add(it) }
        }
        // Exactly one adapter, so the changed entry started a single first load.
        assertEquals(1, adapters.size)
        assertEquals(listOf("SummerBeach", "SummerParty"), page.frameItems.map { it.id })
    }

    @Test
    fun pageShownAgainAfterItsViewWasDestroyedFillsItsNewGrid() {
        val page = openCategory(0)
        val pager = pager()
        // With no cached pages (as with many categories), a page far from the current one loses its view.
        (pager.getChildAt(0) as RecyclerView).setItemViewCacheSize(0)
        pager.setCurrentItem(4, false)
        layout()
        // Page 0's view has been destroyed, although the fragment object remains.
        assertNull(page.view)
        pager.setCurrentItem(0, false)
        layout()
        // The recreated view has a new binding, so the wait reads the adapter of that binding's
        // grid.
        waitFor("the new grid") { page.binding?.recyclerView?.adapter != null }
        assertEquals(2, page.frameItems.size)
    }

    @Test
    fun firstItemUpdateBeforeAnyGridIsIgnored() {
        openCategory(0)
        goOffline()
        pager().setCurrentItem(4, false)   // offline, this page loads nothing
        layout()
        assertNull(tabPage(4).adapter)
        // setPackage makes the broadcast explicit to this app, so its receivers get it.
        activity.sendBroadcast(Intent(Constants.updateList).setPackage(activity.packageName))
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // The page without a grid ignores the update and still has no adapter, while the Favorite
        // page keeps its own.
        assertNull(tabPage(4).adapter)
        assertNotNull(tabPage(0).adapter)
    }

    @Test
    fun purchaseBroadcastRebindsGridWithoutLocks() {
        val page = openCategory(4)
        // A lambda, so that after the rebind it finds the current row's lock view and not one from
        // an old holder.
        val lock = { page.getRecyclerView()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.lockIcon) }
        assertEquals(View.VISIBLE, lock().visibility)
        // The purchased flag is set before the broadcast, so the rebind reads the new state.
        PremiumHelper.getInstance().purchased = true
        activity.sendBroadcast(Intent(Constants.storylightIsPremiumPurchased).setPackage(activity.packageName))
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // Layout makes the grid bind its rows again with locks hidden.
        layout()
        assertEquals(View.GONE, lock().visibility)
    }
}
