/*
 * Gathers many handler interfaces from the ad, measurement, Firebase, Guava and player libraries
 * into one class. Its variant picks the branch inside apply, fromBundle, d and createExtractors.
 * Methods without a when, such as a(UUID), f and onFailure, behave the same for every variant. The
 * companion object holds stateless helpers for integer sums, hash combining, string building and
 * forwarding text to loggers.
 */
package unnamed

import android.net.Uri
import android.os.Bundle

import c6.e_2

import com.applovin.exoplayer2.an
import com.applovin.exoplayer2.e.b0_2
import com.applovin.exoplayer2.e.h_2
import com.applovin.exoplayer2.e.l_2
import com.applovin.exoplayer2.l.q_2
import com.applovin.exoplayer2.p_2
import com.applovin.exoplayer2.v_2
import com.applovin.impl.sdk.y_2
import com.google.android.gms.internal.ads.zzea
import com.google.android.gms.internal.ads.zzgxd
import com.google.android.gms.internal.measurement.zzjl
import com.google.android.gms.measurement.internal.zzfy
import com.google.android.gms.tasks.OnFailureListener
import com.google.common.collect.Range
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.monetization.ads.exo.drm.f_2
import com.monetization.ads.exo.drm.m_2
import com.monetization.ads.exo.drm.n_2
import com.yandex.div.core.t_2
import com.yandex.mobile.ads.impl.xn

import ga.k_2

import j6.u0_2

import java.io.IOException
import java.io.StringWriter
import java.nio.charset.Charset
import java.util.HashMap
import java.util.UUID

import z3.d_2
import z3.g_2

/**
 * Allows using a handler method for multiple events.
 */
class ConfigurableHandler(val variant: Int) : e_2, g_2,
    com.applovin.exoplayer2.g_2.a_2, l_2,
    com.google.common.base.a_2, xn, m_2.c_2,
    t_2, OnFailureListener, k_2, d_2 {

    override fun a(uuid: UUID): m_2 {
        return n_2.d(uuid)
    }

    override fun a(e: Exception) {

    }

    override fun f(container: c6.q_2): Any {
        return FirebaseInstallationsRegistrar.a(container)
    }

    /**
     * A t of the wrong class throws ClassCastException in either branch. Variant 21 returns the
     * Range's upper bound, which Guava rejects with IllegalStateException when the range has none.
     */
    override fun apply(t: Any): Any {
        return when (variant) {
            21 -> (t as Range<*>).upperBound()
            else -> {
                val event = t as u0_2
                val encoder = k6.a_2.a
                val writer = StringWriter()
                try {
                    // Every other variant writes the event into a StringWriter. f, h and the flush
                    // of context.b run in that order before the text is read.
                    val settings = encoder.d as u6.d_2
                    val context = u6.e_2(writer, settings.a, settings.b, settings.c, settings.d)
                    context.f(event)
                    context.h()
                    context.b.flush()
                } catch (e: IOException) {
                }
                // An IOException is dropped, so a failed write returns only what reached the
                // writer, possibly an empty array.
                writer.toString().toByteArray(Charset.forName("UTF-8"))
            }
        }
    }

    /**
     * Variants 5, 11, 12 and 13 have their own reader. Any other value, for example 21, goes to
     * v_2.b.
     */
    override fun fromBundle(bundle: Bundle): com.applovin.exoplayer2.g_2 {
        return when (variant) {
            5 -> an.a_2.b(bundle)
            11 -> com.applovin.exoplayer2.i.a_2.b(bundle)
            12 -> com.applovin.exoplayer2.m.b_2.b(bundle)
            13 -> p_2.b(bundle)
            else -> v_2.b(bundle)
        }
    }

    override fun d(t: Any): Boolean {
        // The cast happens before the when, so a non-String throws even for variant 26. Variant 26
        // reads ga.b_2.a and returns true even for "". Every other variant returns true only for a
        // non-empty string.
        val s = t as String
        return when (variant) {
            26 -> {
                ga.b_2.a
                true
            }
            else -> s.isNotEmpty()
        }
    }

    override fun a(t: Any) {
        (t as f_2.a_2).c()
    }

    /**
     * The failure is not rethrown; the exception is passed to the object that pd.a_2.e returns for
     * "PremiumHelper".
     */
    override fun onFailure(it: Exception) {
        pd.a_2.e("PremiumHelper").d(it)
    }

    /**
     * Variant 8 gets its own extractor set, and every other value gets the c_2 set.
     */
    override fun createExtractors(): Array<h_2> {
        return when (variant) {
            8 -> com.applovin.exoplayer2.e.g.g_2.g()
            else -> com.applovin.exoplayer2.e.i.c_2.b()
        }
    }

    /**
     * The single else branch ignores variant and passes this instance to b0_2.a.
     */
    override fun a(uri: Uri, responseHeaders: Map<String, MutableList<String>>): Array<h_2> {
        return when (variant) {
            else -> b0_2.a(this, uri, responseHeaders)
        }
    }

    companion object {
        @JvmStatic
        fun encodedSizePlus(value: Int, first: Int, second: Int): Int {
            return zzgxd.zzD(value) + first + second
        }

        @JvmStatic
        fun scaleAndOffset(value: Int, multiplier: Int, divisor: Int, offset: Int): Int {
            // Multiplying before dividing keeps precision: (7, 3, 2, 0) gives 21 / 2 = 10, where
            // dividing first would give 9. For large inputs the product overflows and wraps before
            // the division.
            return value * multiplier / divisor + offset
        }

        @JvmStatic
        fun combineHash(seed: Int, multiplier: Int, value: Any): Int {
            // For example, seed 1, multiplier 31 and value "a" (hash 97) give 98 * 31 = 3038. Int
            // overflow wraps.
            return (value.hashCode() + seed) * multiplier
        }

        @JvmStatic
        fun wrapNumber(number: Int, prefix: String, suffix: String?): String {
            // For example, (5, "id=", ";") gives "id=5;". A null suffix becomes "null".
            return StringBuilder(prefix).append(number).append(suffix).toString()
        }

        @JvmStatic
        fun describeAdapter(
            adapter: com.applovin.impl.mediation.g_2?,
            builder: StringBuilder,
            text: String?,
            bundle: Bundle?
        ): String {
            // The builder is mutated as well as read back, and a null bundle is appended as
            // "null".
            builder.append(com.applovin.impl.mediation.g_2.b(adapter))
            builder.append(text)
            builder.append(bundle)
            return builder.toString()
        }

        @JvmStatic
        fun appendAll(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?): String {
            builder.append(first)
            builder.append(second)
            builder.append(third)
            builder.append(fourth)
            return builder.toString()
        }

        @JvmStatic
        fun wrapNumberBuilder(number: Int, prefix: String, suffix: String?): StringBuilder {
            // Returns the builder rather than a String, so the caller can keep appending.
            return StringBuilder(prefix).append(number).append(suffix)
        }

        @JvmStatic
        fun logNumber(number: Int, message: String, tag: String?) {
            zzea.zzf(tag, StringBuilder(message).append(number).toString())
        }

        @JvmStatic
        fun putPair(firstValue: Int, map: HashMap<String?, Any?>, firstKey: String?, secondValue: Int, secondKey: String?) {
            map[firstKey] = firstValue
            map[secondKey] = secondValue
        }

        @JvmStatic
        fun logMessage(service: zzfy, message: String?) {
            // Differs from the logMessage in ConfigurableCallbacks only by calling zzj instead of
            // zzd.
            service.zzay().zzj().zza(message)
        }

        @JvmStatic
        fun logJoined(message: String, detail: String?, logger: y_2, tag: String?) {
            logger.b(tag, StringBuilder(message).append(detail).toString())
        }

        @JvmStatic
        fun logJoinedToPlayer(message: String, detail: String?, tag: String?) {
            q_2.c(tag, StringBuilder(message).append(detail).toString())
        }

        @JvmStatic
        fun varintSizePlus(value: Int, first: Int, second: Int, third: Int): Int {
            return zzjl.zzA(value) + first + second + third
        }
    }
}
