/*
 * Checks template search end to end against a local ContentServer that is started before and
 * stopped after every test. search() opens the search screen from the home's button and submits a
 * query through the keyboard action. Results are built on a background thread, so waitFor polls in
 * real time and runs the main looper until the activity has an adapter. tapResult then lays out
 * the list so its rows exist and clicks one, which either downloads the template and opens the
 * editor or asks for the paywall.
 */
package com.dorveto.templates

import android.view.View
import android.view.inputmethod.EditorInfo
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.SearchActivity
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.DataX
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zipoapps.premiumhelper.PremiumHelper
import contentserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** SearchActivity: a query lists the matching templates or the empty state; a result opens in the editor. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    /**
     * Set by search(), and read afterwards by the tests and by tapResult, so search() must run
     * first in each test.
     */
    private lateinit var activity: SearchActivity

    @Before fun startServer() { ContentServer.start() }
    @After fun stopServer() { ContentServer.stop() }

    /**
     * Gives up after 15 seconds with an AssertionError that names what was awaited. Between checks
     * it sleeps 20 ms so background work can post, then runs whatever was posted.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** Opens search from the home's search button, types [query] and presses the keyboard's search key. */
    private fun search(query: String) {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Zeroed before every simulated click in these tests, since the app's click handling reads
        // it.
        Constants.lastClickTime = 0
        home.binding.imageView5.performClick()
        // The search screen is built from the intent the home actually started, so it gets the
        // same extras.
        activity = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        activity.binding.searchField.setText(query)
        activity.binding.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        ShadowLooper.idleMainLooper()
    }

    private fun tapResult(position: Int) {
        waitFor("the results") { activity.adapter != null }
        val list = activity.binding.recyclerView
        // Without a measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        Constants.lastClickTime = 0
        // Two seconds of looper time let pending layout and bind tasks run before the click.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun wordMatchingTwoTemplatesListsBoth() {
        search("spring")
        waitFor("the results") { activity.adapter != null }
        // Both Spring templates match, in this order.
        assertEquals(listOf("SpringSale", "SpringFlowers"), activity.frameItems.map { it.id })
        assertEquals(View.VISIBLE, activity.binding.recyclerView.visibility)
        assertEquals(View.GONE, activity.binding.emptyLayout.visibility)
    }

    @Test
    fun secondSearchChangesTheShownListOnlyOnTheMainThread() {
        search("spring")
        waitFor("the results") { activity.adapter != null }
        val before = activity.adapter!!
        activity.binding.searchField.setText("beach")
        activity.binding.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Thread.sleep(500)   // the new results are built meanwhile; the main looper does not run
        // While the looper is held, the old adapter still reports 0, so nothing from the
        // background build has reached it. The new results appear only as a new adapter once the
        // main thread runs.
        assertEquals("the count the list was last told of", 0, before.itemCount)
        waitFor("the new results") { activity.adapter !== before }
        assertEquals(listOf("SummerBeach"), activity.frameItems.map { it.id })
    }

    @Test
    fun entryWithoutPreviewConvertsToSearchDataWithoutImage() {
        val json = RuntimeEnvironment.getApplication().assets.open("categories/2.json").bufferedReader().readText()
        // The first entry of the category file's data array is read as a raw JsonObject, so fields
        // can be added or removed before it is mapped to DataX.
        val entry = Gson().fromJson(json, JsonObject::class.java).getAsJsonArray("data")[0].asJsonObject
        entry.addProperty("created_at", "2024-03-01 10:00:00")   // as the server sends it
        assertNotNull(Gson().fromJson(entry, DataX::class.java).toSearchData().image)
        // With prev removed, the converted item has no image but keeps its name.
        entry.remove("prev")
        val bare = Gson().fromJson(entry, DataX::class.java).toSearchData()
        assertNull(bare.image)
        assertEquals("SummerBeach", bare.name)
    }

    @Test
    fun wordMatchingNothingShowsEmptyState() {
        // No waitFor is needed: the empty state is already showing once search() has idled the
        // looper.
        search("winter")
        assertEquals(View.VISIBLE, activity.binding.emptyLayout.visibility)
        assertEquals(View.GONE, activity.binding.recyclerView.visibility)
    }

    @Test
    fun tappingResultDownloadsAndOpensIt() {
        search("beach")
        tapResult(0)
        waitFor("the editor") { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(WorkSpaceActivity::class.java.name, opened.component!!.className)
        assertEquals("SummerBeach", opened.getStringExtra("item"))
        // The template's json is unpacked into a folder of its own name under the images
        // directory.
        assertTrue(File(FileUtils.getImagesDir(activity), "SummerBeach/SummerBeach.json").isFile)
    }

    @Test
    fun premiumResultGoesToPaywall() {
        search("gold")
        tapResult(0)
        ShadowLooper.idleMainLooper()
        // The paywall is asked for with this source tag, and no activity is started.
        assertEquals("search-premium-item", PremiumHelper.getInstance().paywallRequests.last())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
