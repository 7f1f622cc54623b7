/*
 * A single class implements many callback, factory and parser interfaces, and the constructor's
 * kind value picks the branch taken in create, createExtractors and apply. Most other overrides
 * forward their arguments unchanged to a static helper or build one new object per call. The only
 * state shared across instances is SingletonProvider.instance, which create fills lazily under a
 * lock. The companion object holds stateless string-building and logging helpers that need no
 * instance.
 */
package app.adapters

import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.JsonReader
import android.view.ViewGroup
import android.widget.Space
import androidx.fragment.app.Fragment
import app.dorderix.ActionHandler
import com.applovin.exoplayer2.e.b0_2
import com.applovin.exoplayer2.e.i.ac_2
import com.applovin.exoplayer2.e.l_2
import com.applovin.exoplayer2.i.o_2
import com.applovin.exoplayer2.j.i_2
import com.applovin.exoplayer2.l.h_2
import com.applovin.impl.sdk.y_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.adapters.GoogleMediationAdapter
import com.google.android.gms.internal.measurement.zzjl
import com.google.android.gms.measurement.internal.zzfy
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import com.yandex.div.core.m_2
import com.yandex.div.json.ParsingException
import config.ConfigHolder
import config.ResultCallback
import divtabs.TabSizeCalculator
import json.JsonParsers
import kotlinx.coroutines.d0_2
import priorities.PriorityTable
import providers.ComponentKey
import providers.ProviderBinding
import providers.SingletonProvider
import registry.ListenerRegistry
import requests.RequestBuilderFactory
import services.ServiceContainer
import services.ServiceFactory
import java.util.HashMap

/**
 * kind is fixed at construction; 19 changes create, 6 and 7 change createExtractors, 23 changes
 * apply, and any other value takes the default branch of each.
 */
class MultiplexAdapter(@JvmField val kind: Int) :
    MaxAdRevenueListener,
    h_2,
    l_2,
    com.applovin.exoplayer2.g.e.g_2.a_2,
    com.applovin.exoplayer2.g_2.a_2,
    m_2,
    com.yandex.div.internal.widget.tabs.e_2,
    ActionHandler,
    ServiceFactory,
    ResultCallback,
    ConfigHolder.Callback,
    ListenerRegistry.Listener,
    JsonParsers.Parser {
    /**
     * The Bundle built from the ad is handed straight on; nothing is returned and no exception is
     * caught here.
     */
    override fun onAdRevenuePaid(maxAd: MaxAd) {
        val revenueData: Bundle = d0_2.t(maxAd)
        com.zipoapps.premiumhelper.f_2.a_2.a().j.k(revenueData)
    }

    override fun a(divView: com.yandex.div.core.view2.g_2?) {
        // divView must not be null, or the !! throws NullPointerException before the context is
        // read.
        Space(divView!!.context)
    }

    override fun a(uri: Uri, map: Map<String, List<String>?>): Array<com.applovin.exoplayer2.e.h_2> {
        // The adapter passes itself as the first argument, together with the uri and header map as
        // received.
        return b0_2.a(this, uri, map)
    }

    override fun b(parent: ViewGroup, first: o_2, second: o_2): com.yandex.div.internal.widget.tabs.j_2.a_2 {
        // A new TabSizeCalculator is built on every call; nothing is cached.
        return TabSizeCalculator(parent, first, second)
    }

    override fun parse(reader: JsonReader): Any {
        return JsonParsers.parseObject(reader)
    }

    override fun test(value: Any): Boolean {
        // Always true; the shared instance is only read.
        ConfigHolder.instance
        return true
    }

    override fun createState(): ActionHandler.ActionHandlerState {
        return ActionHandler.ActionHandlerState()
    }

    override fun evaluate(first: Int, second: Int, third: Int, fourth: Int, fifth: Int): Boolean {
        return com.applovin.exoplayer2.g.e.g_2.c(first, second, third, fourth, fifth)
    }

    override fun create(container: ServiceContainer): Any {
        // kind 19 skips the binding path entirely and returns whatever
        // FirebaseMessagingRegistrar.a builds from the container.
        if (kind != 19) {
            val keys = container.getAll(ComponentKey::class.java)
            var obj: Any? = SingletonProvider.instance
            // Double-checked locking: the outer read avoids the lock once the instance exists, and
            // the re-read inside the lock stops two threads that both saw null from creating two
            // instances.
            if (obj == null) {
                synchronized(SingletonProvider::class.java) {
                    obj = SingletonProvider.instance
                    if (obj == null) {
                        obj = SingletonProvider()
                        SingletonProvider.instance = obj as SingletonProvider
                    }
                }
            }
            return ProviderBinding(keys, obj as SingletonProvider)
        }
        return FirebaseMessagingRegistrar.a(container)
    }

    override fun createExtractors(): Array<com.applovin.exoplayer2.e.h_2> {
        // For example, kind 6 uses d_2.i(), kind 7 uses ac_2.e(), and kind 23 falls through to
        // b0_2.b().
        return when (kind) {
            6 -> com.applovin.exoplayer2.e.e.d_2.i()
            7 -> ac_2.e()
            else -> b0_2.b()
        }
    }

    override fun fromBundle(bundle: Bundle): com.applovin.exoplayer2.g_2 {
        return i_2.b(bundle)
    }

    // Parsing errors are ignored.
    override fun onError(e: ParsingException) {}

    override fun apply(value: Any): Any {
        val cursor = value as Cursor
        // value must be a Cursor or the cast throws ClassCastException; for any kind but 23 the
        // result is a Boolean, so a cursor with 0 rows gives false.
        if (kind != 23) {
            return (cursor.count > 0)
        }
        val arrayList = mutableListOf<Any>()
        // Iteration starts from the cursor's current position and the cursor is not closed here;
        // columns 1, 2 and 3 hold name, priority and extras.
        while (cursor.moveToNext()) {
            val builder = RequestBuilderFactory.a()
            builder.setName(cursor.getString(1))
            builder.priority = PriorityTable.valueOf(cursor.getInt(2))
            val string = cursor.getString(3)
            // A null column leaves extras null; otherwise flag 0 is Base64.DEFAULT, and malformed
            // text makes decode throw IllegalArgumentException.
            builder.extras = if (string == null) null else Base64.decode(string, 0)
            val request = builder.build()
            arrayList.add(request)
        }
        return arrayList
    }

    override fun accept(value: Any) {
        (value as com.applovin.exoplayer2.d.g_2.a_2).b()
    }

    companion object {
        @JvmStatic
        fun combineHash(value: Int, extra: Int, offset: Int): Int {
            // Plain Int addition, so a large sum wraps around without an error.
            return zzjl.zzA(value) + extra + offset
        }

        @JvmStatic
        fun buildIntMessage(first: Int, second: Int, prefix: String, separator: String?): String {
            // For example, (1, 2, "size ", "x") gives "size 1x2"; a null separator is appended as
            // the text "null".
            return StringBuilder(prefix).append(first).append(separator).append(second).toString()
        }

        @JvmStatic
        fun buildLongMessage(value: Long, prefix: String): String {
            return StringBuilder(prefix).append(value).toString()
        }

        @JvmStatic
        fun buildFragmentMessage(prefix: String, fragment: Fragment?, suffix: String?): String {
            // The fragment is appended through its toString, and a null fragment or suffix becomes
            // "null".
            return StringBuilder(prefix).append(fragment).append(suffix).toString()
        }

        @JvmStatic
        fun concatFourStrings(first: String, second: String?, third: String?, fourth: String?): String {
            return StringBuilder(first).append(second).append(third).append(fourth).toString()
        }

        @JvmStatic
        fun appendIntAndChar(builder: StringBuilder, value: Int, suffix: Char): String {
            // The caller's builder is changed in place, so "n=" with 5 and ';' leaves it holding
            // "n=5;" as well as returning that text.
            builder.append(value)
            builder.append(suffix)
            return builder.toString()
        }

        @JvmStatic
        fun createMixedBuilder(prefix: String, first: Int, separator: String?, second: Int, suffix: String?): StringBuilder {
            // The builder is returned unfinished so the caller can keep appending.
            return StringBuilder(prefix).append(first).append(separator).append(second).append(suffix)
        }

        @JvmStatic
        fun logErrorMessage(scope: zzfy, message: String?) {
            scope.zzay().zzk().zza(message)
        }

        @JvmStatic
        fun logTaggedMessage(prefix: String, middle: String?, suffix: String?, logger: y_2, tag: String?) {
            // The message is joined before logging, and the tag is passed separately.
            logger.b(tag, StringBuilder(prefix).append(middle).append(suffix).toString())
        }

        @JvmStatic
        fun logAdapterMessage(builder: StringBuilder, message: String?, adapter: GoogleMediationAdapter) {
            // The caller's builder keeps the appended message after the log call.
            builder.append(message)
            adapter.log(builder.toString())
        }

        @JvmStatic
        fun putIntoMap(map: HashMap<String?, Any?>, key: String?, boxedValue: Int?, value: Int, otherKey: String?) {
            // If key equals otherKey, the second put overwrites the boxed value with value.
            map.put(key, boxedValue)
            map.put(otherKey, value)
        }

        @JvmStatic
        fun isNotNull(value: Any?): Boolean {
            return value != null
        }
    }
}
