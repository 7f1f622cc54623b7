/*
 * Runs one action on a target object, chosen by the integer type code it was built with. The run
 * method checks the code in a series of separate when and if blocks; the codes do not overlap, so
 * at most one block acts on any run. Codes 0 to 15 each cast the target to a fixed type and act on
 * it: back handling, app locale syncing, emoji font loading, a preferences write, and a
 * constrained work delegation. Any other code treats the target as a DeferredTask.
 */
package app.background

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Trace
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.activity.ComponentActivity
import androidx.appcompat.app.e0_2
import androidx.appcompat.widget.c1_2
import androidx.emoji2.text.n_2
import androidx.emoji2.text.o_2
import androidx.work.impl.utils.futures.AbstractFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.multiprocess.RemoteCoroutineWorker

import app.constraints.ConstraintsTracker
import app.locale.LocaleListHolder
import app.locale.PlatformLocaleList
import app.locale.VersionChecks
import app.photos.GalleryFragment2
import app.storage.PreferencesQueue
import app.tasks.DeferredTask
import app.typeface.FontFileUtils
import app.typeface.TypefaceFactory
import app.util.CollectionUtils
import app.work.WorkerTags

import com.dorveto.fragments.TemplateContentFragment
import com.monetization.ads.mediation.banner.d_2
import com.vungle.ads.internal.b_2
import com.vungle.ads.internal.load.BaseAdLoader
import com.vungle.ads.internal.util.ActivityManager

/**
 * The caller must pair target with a type code whose block casts it to the right class; a mismatch
 * throws ClassCastException when run is called.
 */
class DispatchRunnable(@JvmField val target: Any, @JvmField val type: Int) : Runnable {
    override fun run() {

        when(type){

            0 -> (target as com.google.firebase.installations.a_2).c()

            1 -> {
                // Only two known exceptions are swallowed, each matched by its exact message text;
                // any other exception escapes run.
                try {
                    // Runs the activity's own back handling, bypassing the dispatcher
                    ComponentActivity.`access$onBackPressed$s1027565324`(target as ComponentActivity)
                }
                catch (e : IllegalStateException){
                    // Matching is by the whole message string, so an IllegalStateException with
                    // any other or a null message is rethrown.
                    if (e.message != "Can not perform this action after onSaveInstanceState") throw e
                }
                catch (e : NullPointerException){
                    if (e.message != "Attempt to invoke virtual method 'android.os.Handler" +
                        " android.app.FragmentHostCallback.getHandler()' on a null object reference") throw e
                }
            }

            else -> {}
        }

        when(type){
            2 -> {
                val context = target as Context

                // On API 33 and above, the enabled state of the named service component works as a
                // done marker: once this block enables it, later runs skip the locale work.
                if (Build.VERSION.SDK_INT >= 33) {
                    val componentName = ComponentName(context,
                        "androidx.appcompat.app.AppLocalesMetadataHolderService")
                    val packageManager = context.packageManager
                    if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        // Read the locales currently set for the app.
                        val appLocales = if (VersionChecks.isAtLeastT()) {
                            var localeManager: Any? = null
                            // Takes the locale service from the first entry whose reference still
                            // resolves and whose g() returns a context; entries that fail either
                            // check are skipped.
                            for (delegateRef in androidx.appcompat.app.i_2.i) {
                                val delegate = delegateRef.get() ?: continue
                                val delegateContext = delegate.g() ?: continue
                                localeManager = delegateContext.getSystemService(Context.LOCALE_SERVICE)
                                break
                            }
                            if (localeManager != null) {
                                LocaleListHolder(PlatformLocaleList(
                                    androidx.appcompat.app.i_2.b_2.a(localeManager)))
                            } else {
                                LocaleListHolder.EMPTY
                            }
                        } else {
                            // Below T, the value held in i_2.e is used, falling back to an empty
                            // list when it is null.
                            androidx.appcompat.app.i_2.e ?: LocaleListHolder.EMPTY
                        }

                        // Stored locales are pushed only when none are set, so an existing choice
                        // is never overwritten; the component is enabled in both cases.
                        if (appLocales.impl.isEmpty()) {
                            // No locales set yet: pass the stored app locales to the locale manager.
                            val storedLocales = e0_2.b(context)
                            val localeManager = context.getSystemService(Context.LOCALE_SERVICE)
                            if (localeManager != null) {
                                androidx.appcompat.app.i_2.b_2.b(
                                    localeManager,
                                    androidx.appcompat.app.i_2.a_2.a(storedLocales)
                                )
                            }
                        }
                        // DONT_KILL_APP stops the platform from killing the app process because of
                        // this component change.
                        packageManager.setComponentEnabledSetting(
                            componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                        )
                    }
                }
                // Set after every type 2 run, whatever the API level and whether or not the locale
                // block ran.
                androidx.appcompat.app.i_2.h = true

            }

            else -> {}
        }



        when(type){
            3 -> {(target as c1_2).c(false)}
            4 -> {
                val context = target as androidx.emoji2.text.m_2.b_2
                // The lock on d is held only for this check; a null h ends run at once, which
                // skips nothing, since no later block matches type 4.
                synchronized(context.d) {
                    if (context.h == null) {
                        return
                    }
                }
                try {
                    // A result code of 0 is the only success. Any other code, including 2, throws
                    // here and is reported through the catch below.
                    val result = context.d()
                    val statusCode = result.resultCode
                    if (statusCode == 2) {
                        synchronized(context.d) {}
                    }
                    // Any result code other than 0 is a failure
                    if (statusCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($statusCode)")
                    }
                    val emojiCompat: o_2
                    // The trace sections nest, so each begin is paired with its end in a finally
                    // block, and the inner section closes before the outer one.
                    try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceFactory.impl.create(context.a, arrayOf(result), 0)
                        val buffer = FontFileUtils.mapFile(context.a, result.uri)
                        // If either the typeface or the mapped buffer is missing, the result is a
                        // failure that the outer catch reports.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            emojiCompat = o_2(typeface, n_2.a(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // h is checked again under the lock because the earlier check held it only
                    // briefly.
                    synchronized(context.d) {
                        if (context.h != null) {
                            context.h!!.b(emojiCompat)
                        }
                    }
                    // b() is called on both the success path and the failure path.
                    context.b()
                } catch (t: Throwable) {
                    synchronized(context.d) {
                        if (context.h != null) {
                            context.h!!.a(t)
                        }
                    }
                    context.b()
                }

            }

            else -> {

            }
        }

        when(type){
            // Codes 5 to 10 each pass the target to a static method on its own class.
            5 -> com.applovin.exoplayer2.m.a.i_2.a(target as com.applovin.exoplayer2.m.a.i_2)
            6 -> com.applovin.exoplayer2.ui.f_2.u(target as com.applovin.exoplayer2.ui.f_2)
            7 -> com.monetization.ads.mediation.banner.e_2.b(target as d_2)
            8 -> b_2.a.d(target as b_2)
            9 -> com.vungle.ads.internal.load.BaseAdLoader.a(target as BaseAdLoader)
            10 -> com.vungle.ads.internal.util.ActivityManager.a(target as ActivityManager)

            else -> {}

        }

        if(type == 11){
            val d = target as GalleryFragment2
            try {
                // The animation is started, and the view is then hidden at once. A null binding
                // throws inside the try and is only logged.
                val aniFadeIn = AnimationUtils.loadAnimation(d.context, 2130772014)
                (d.binding!!.multiView as FrameLayout).startAnimation(aniFadeIn)
                (d.binding!!.multiView as FrameLayout).visibility = View.GONE
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        if(type == 12){(target as TemplateContentFragment).readArguments()}

        if(type == 13){

            val queue = target as PreferencesQueue

            // Holding the lock on items keeps the list steady while it is joined. Each item is
            // followed by the separator, so ["a","b"] with "," gives "a,b,". commit() writes
            // before it returns.
            synchronized(queue.items) {
                queue.preferences.edit().putString(
                    queue.key, queue.items.joinToString(separator = "") { it + queue.separator }
                ).commit()
            }
        }


        if(type == 14){

            val a = target as ConstraintTrackingWorker

            // Early check for cancellation before we get started.
            if (a.f.c is AbstractFuture.b_2) { return}

            val className = a.inputData.b(
                "androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME"
            )
            val logger = androidx.work.j_2.e()
            // A missing or empty class name ends the work with a failure result, and no delegate
            // is created.
            if (className.isNullOrEmpty()) {
                logger.c(WorkerTags.TAG, "No worker to delegate to.")
                val future = a.f
                future.h(androidx.work.i_2.a_2.a_3())
                return
            }
            // The delegate is built through the worker factory from the class name; a null result
            // is treated the same as a missing name.
            a.g = a.workerFactory.a(
                a.applicationContext,
                className,
                a.c
            )
            if (a.g == null) {
                logger.a(WorkerTags.TAG, "No worker to delegate to.")
                val future = a.f
                future.h(androidx.work.i_2.a_2.a_3())
                return
            }
            val workManager = androidx.work.impl.w_2.c(a.applicationContext)
            val workSpecDao = workManager.c.u()
            val workSpecId = a.id.toString()
            val workSpec = workSpecDao.h(workSpecId)
            // If no work spec is stored under this worker's id, the work fails before any
            // constraints are tracked.
            if (workSpec == null) {
                val future = a.f
                future.h(androidx.work.i_2.a_2.a_3())
                return
            }
            // Only this one spec is tracked, and the check below looks it up by the same id.
            val trackers = ConstraintsTracker(workManager.k, a)
            trackers.track(CollectionUtils.singleItemList(workSpec))
            val workSpecId2 = a.id.toString()
            // Unmet constraints ask for a retry rather than a failure.
            if (!trackers.areConstraintsMet(workSpecId2)) {
                logger.a(WorkerTags.TAG,
                    "Constraints not met for delegate $className. Requesting retry.")
                val future = a.f
                future.h(androidx.work.i_2.a_2.b_2())
                return
            }
            logger.a(WorkerTags.TAG, "Constraints met for delegate $className")
            try {
                // The delegate's result is handled by a listener that runs on the background
                // executor.
                val future = a.g!!.startWork()
                future.addListener(
                    androidx.activity.k_2(3,
                        a,future), a.backgroundExecutor)
            } catch (throwable: Throwable) {
                logger.b(WorkerTags.TAG,
                    "Delegated worker " + className + " threw exception in startWork.",throwable)
                // A startWork exception resolves under lock d: if flag e is false the work fails,
                // and if it is true it retries.
                synchronized(a.d) {
                    if (!a.e) {
                        val f = a.f
                        f.h(androidx.work.i_2.a_2.a_3())
                    } else {
                        logger.a(WorkerTags.TAG, "Constraints were unmet, Retrying.")
                        val f = a.f
                        f.h(androidx.work.i_2.a_2.b_2())
                    }
                }
            }
        }

        if(type == 15){

            // This only reads the future's state and calls a(null) if it has been cancelled;
            // nothing else is done for type 15.
            val worker = target as RemoteCoroutineWorker

            // worker.g.a(null) is called only when the future has been cancelled.
            if (worker.h.c is AbstractFuture.b_2) {
                worker.g.a(null)
            }
        }

        // Every code outside 0 to 15, negative codes included, casts the target to DeferredTask
        // and runs it.
        if(type !in 0..15){
            (target as DeferredTask).runDeferred()
        }

    }

}
