/*
 * Shared helpers for Robolectric editor tests. startEditor clears the editor's static sticker
 * fields and the recorded paywall requests, starts the content server, then follows the home's
 * create button into a fully set-up editor. The other helpers drive and inspect that editor.
 * waitFor pumps the main looper while background work finishes. holderAt forces a fixed layout so
 * a RecyclerView row exists. showsText and assertPaywall read what the editor put on screen or
 * asked PremiumHelper for.
 */
package com.dorveto.bgstickers

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters2.BgCatAdapter
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.WorkSpaceActivity
import com.zipoapps.premiumhelper.PremiumHelper
import contentserver.ContentServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The blank editor opened by home's "Create", the (local) content server named only by its setting. */
internal fun startEditor(): WorkSpaceActivity {
    // The sticker fields live on WorkSpaceActivity itself, not on an instance, so a previous
    // test's selection would otherwise carry into this editor.
    WorkSpaceActivity.editingSticker = null
    WorkSpaceActivity.selectedSticker = null
    // Cleared here so that assertPaywall sees only the sources requested after this point.
    PremiumHelper.getInstance().paywallRequests.clear()
    ContentServer.start()
    // Only created: no template page of the home has laid out (and read the setting) yet.
    val home = Robolectric.buildActivity(MainActivity::class.java).create().get()
    // The click only records the intent it starts; Robolectric's shadow hands that intent back on
    // the next line, and the editor is built from it.
    home.binding.contentLayout1.performClick()
    val ws = Robolectric.buildActivity(WorkSpaceActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    // Runs what setup posted to the main looper, so the editor's first posted work is done before
    // the caller uses it.
    ShadowLooper.idleMainLooper()
    return ws
}

/** Lets the background tasks and the main looper run until [cond] holds. */
internal fun waitFor(what: String, cond: () -> Boolean) {
    // The deadline is ten seconds of wall time, and the loop sleeps for real because the awaited
    // work runs on other threads that idling the looper does not drive.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        ShadowLooper.idleMainLooper()
        if (cond()) return
        // cond is tried after each idle and before the deadline check, so a condition met at the
        // last moment still passes; otherwise check throws an IllegalStateException naming [what].
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

/** The holder of row [pos] of [rv], laid out as it is on screen. */
internal fun holderAt(rv: RecyclerView, pos: Int): RecyclerView.ViewHolder {
    // Measuring and laying out at 1080 by 600 px makes the RecyclerView bind its visible rows;
    // without this no holder exists.
    rv.measure(
        View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY)
    )
    rv.layout(0, 0, 1080, 600)
    // The !! throws when row pos lies outside the 600 px laid-out area or beyond the adapter's
    // end, because no holder is bound for it.
    return rv.findViewHolderForAdapterPosition(pos)!!
}

/** Taps category [pos] of the bar the menu button opens (2 palette, 3 "Plain"). */
internal fun tapBar(ws: WorkSpaceActivity, pos: Int) =
    (holderAt(ws.binding.bgCategoryRecycler, pos) as BgCatAdapter.BgCatViewHolder).itemLayout.performClick()

/**
 * Makes the shadowed ConnectivityManager report no active network, so code that reads the active
 * network info sees the device as offline.
 */
internal fun goOffline(ws: WorkSpaceActivity) {
    val cm = ws.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    shadowOf(cm).setActiveNetworkInfo(null)
}

/** True when a view under the window shows [text] (a snackbar's message). */
internal fun showsText(ws: WorkSpaceActivity, text: String): Boolean {
    ShadowLooper.idleMainLooper()
    // A depth-first search from the decor view that matches only the whole text exactly, so a
    // longer message that merely contains [text] does not count.
    fun find(v: View): Boolean = (v is TextView && v.text.toString() == text) ||
        (v is ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) })
    return find(ws.window.decorView)
}

/**
 * On failure, the message lists every recorded paywall source, showing what was requested instead
 * of [source].
 */
internal fun assertPaywall(source: String) =
    assertTrue(PremiumHelper.getInstance().paywallRequests.toString(), PremiumHelper.getInstance().paywallRequests.contains(source))
