/*
 * Dispatches on an integer code to one of twenty-four small tasks, or to a router for any other
 * code, and each task casts the two captured objects to the types it needs. Whoever creates the
 * runnable must pair a code with objects of exactly those types, or run throws ClassCastException.
 * Most codes only forward the pair to a static helper. A few do the work inline: enqueueing a
 * runnable, cancelling a future, delivering an event, failing on a strict-mode violation, or
 * rebuilding a background list.
 */
package androidx.lifecycle

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.fragment.app.strictmode.Violation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.b0_2
import androidx.work.impl.utils.futures.AbstractFuture

import app.adapters2.BgCatMixAdapter
import app.events.EventListener
import app.events.EventPayload
import app.listeners.MixItemClickListener
import app.photos.FragmentAdLoader
import app.router.ActionRouter

import com.dorveto.Activity.ItemClickListener
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.fragments.TemplateContentFragment
import com.monetization.ads.common.AdImpressionData
import com.vungle.ads.VungleError
import com.vungle.ads.internal.VungleInitializer
import com.yandex.mobile.ads.impl.cx1
import com.yandex.mobile.ads.impl.dj0
import com.yandex.mobile.ads.impl.ey0
import com.yandex.mobile.ads.impl.il1
import com.yandex.mobile.ads.impl.k32
import com.yandex.mobile.ads.impl.oe
import com.yandex.mobile.ads.impl.rg
import com.yandex.mobile.ads.impl.si0
import com.yandex.mobile.ads.impl.tj
import com.yandex.mobile.ads.impl.u3_2
import com.yandex.mobile.ads.impl.wm0
import com.yandex.mobile.ads.impl.xx0
import com.yandex.mobile.ads.impl.y3_2
import com.yandex.mobile.ads.impl.z5_2

/** Runs one of several small tasks, selected by [c], on the captured values [d] and [e]. */
public class d_2(@JvmField public val c: Int, @JvmField public val d: Any?, @JvmField public val e: Any?) :
    Runnable {
    @Suppress("UNCHECKED_CAST")
    public override fun run() {
        when (c) {
            // Offers e to d's queue d; if offer returns false, error throws IllegalStateException
            // and a() is never reached, otherwise a() is called on d.
            0 ->
                (d as e_2).also { it.d.offer(e as Runnable) ||
                        error("cannot enqueue any more runnables") }.a()
            1 -> {
                val worker = d as androidx.work.impl.e0_2
                val future = e as com.google.common.util.concurrent.e_2<*>
                // The future is cancelled with interruption allowed only when the worker's s.c is
                // an AbstractFuture.b_2; otherwise it is left alone.
                if (worker.s.c is AbstractFuture.b_2) {
                    future.cancel(true)
                }
            }
            2 -> {
                // Only the entry's key, cast to EventListener, is used; its value is ignored.
                val entry = d as Map.Entry<*, *>
                val payload = e as EventPayload
                (entry.key as EventListener).onEvent(payload)
            }
            // Codes 3 through 19 pass d and e straight to a static helper on d's type.
            3 -> com.applovin.exoplayer2.b.g_2.a_2.e((d as com.applovin.exoplayer2.b.g_2.a_2),
                (e as com.applovin.exoplayer2.c.e_2))
            4 -> com.applovin.exoplayer2.m.n_2.a_2.j((d as com.applovin.exoplayer2.m.n_2.a_2), (e as String))
            5 -> com.applovin.exoplayer2.m.n_2.a_2.g((d as com.applovin.exoplayer2.m.n_2.a_2), (e as Exception))
            6 -> com.monetization.ads.exo.drm.f_2.a_2.c((d as com.monetization.ads.exo.drm.f_2.a_2),
                (e as com.monetization.ads.exo.drm.f_2))
            7 -> VungleInitializer.a((d as VungleInitializer), (e as VungleError))
            8 -> dj0.b((d as dj0), (e as Activity))
            9 -> ey0.b((d as ey0), (e as View))
            10 -> il1.k((d as il1), (e as il1.a_2))
            11 -> k32.a_2.j((d as k32.a_2), (e as Exception))
            12 -> oe.a_2.h((d as oe.a_2), (e as Exception))
            13 -> oe.a_2.e((d as oe.a_2), (e as String))
            14 -> rg.d((d as rg), (e as cx1))
            15 -> si0.b((d as si0), (e as z5_2))
            16 -> tj.d((d as tj), (e as z5_2))
            17 -> u3_2.b((d as u3_2), (e as y3_2))
            18 -> wm0.f((d as wm0), (e as String))
            19 -> xx0.f((d as xx0), (e as AdImpressionData))

            20 -> {
                val fragmentName = d as String
                val violation = e as Violation
                // Logs under the FragmentStrictMode tag and then rethrows the violation, so this
                // task always ends by throwing on whichever thread runs it.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + fragmentName, violation)
                throw violation
            }

            21 -> {
                val intent = d as Intent
                val fragment = e as TemplateContentFragment
                // A missing extras bundle makes !! throw NullPointerException; a missing flag
                // reads as false, and then nothing is posted.
                val extras = intent.extras!!
                if (extras.getBoolean("isGoogleAdWatch")) {
                    // Nothing is posted when hostActivity is null.
                    fragment.hostActivity?.runOnUiThread(FragmentAdLoader(fragment, 1))
                }
            }

            22 -> {
                val activity = d as WorkSpaceActivity
                val categoryName = e as String
                activity.setSecondToolVisible(false)
                activity.binding.bgRecyclerView.setLayoutManager(GridLayoutManager(2, 0))
                activity.binding.bgRecyclerView.setHasFixedSize(true)
                // Only an animator that is a b0_2 has its g flag cleared before the animator is
                // removed below.
                activity.binding.bgRecyclerView.getItemAnimator()?.let { animator ->
                    (animator as? b0_2)?.g = false }

                activity.binding.bgRecyclerView.setItemAnimator(null)
                val categories = activity.bgCatMixList2
                val context = activity.activityContext
                // Each run builds a fresh adapter over bgCatMixList2 and replaces the previous
                // frameAdapter, then attaches a click listener that carries categoryName.
                activity.frameAdapter = BgCatMixAdapter(context, categories)
                activity.binding.bgRecyclerView.setAdapter(activity.frameAdapter)
                activity.frameAdapter!!.notifyDataSetChanged()

                activity.frameAdapter!!.clickListener =
                    MixItemClickListener(activity, categoryName)
            }

            23 -> {
                val activity = d as WorkSpaceActivity
                val task = e as WorkSpaceActivity.FrameItemsLoadTask
                activity.showBgTab(1)
                // bgAdapter must be set by this point, or !! throws NullPointerException.
                activity.bgAdapter!!.listener = ItemClickListener(activity, task)
            }

            else -> ActionRouter.route((d as ActionRouter), (e as HashMap<String, Map<String, Any?>?>))
        }
    }

}
