/*
 * Implements several callback interfaces from the player, div-view and parsing libraries in one
 * class. The variant given at construction chooses which factory a shared method such as
 * createExtractors or fromBundle calls. The same variant number leads to different branches in
 * different methods, so it must be chosen for the method the instance will serve. The companion
 * object holds stateless helpers that build strings, do integer arithmetic and pass text to
 * loggers.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ba.e_2

import com.applovin.exoplayer2.ab_2
import com.applovin.exoplayer2.ak
import com.applovin.exoplayer2.ax
import com.applovin.exoplayer2.ba_2
import com.applovin.exoplayer2.e.b0_2
import com.applovin.exoplayer2.e.l_2
import com.applovin.exoplayer2.g_2
import com.applovin.exoplayer2.h.ad_2
import com.applovin.exoplayer2.i.o_2
import com.applovin.impl.sdk.y_2
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.adapters.GoogleAdManagerMediationAdapter
import com.google.android.gms.internal.measurement.zzbl
import com.google.android.gms.internal.measurement.zzh
import com.google.android.gms.measurement.internal.zzfy
import com.vungle.ads.internal.util.d_2
import com.yandex.div.core.q_2
import com.yandex.div.internal.widget.tabs.j_2
import com.yandex.div.json.ParsingException
import com.yandex.div2.DivCustom

import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.util.HashMap

/**
 * Allows using a callback method for multiple events.
 */
class ConfigurableCallbacks(val variant: Int) : e_2,
    g_2.a_2, l_2,
    d_2.a_2, q_2.a_2, com.yandex.div.internal.widget.tabs.e_2, ga.b_2.a_2 {

    /**
     * The ParsingException is rethrown unchanged, so every error passed here propagates to the
     * caller.
     */
    override fun g(e: ParsingException) {
        throw e
    }

    /**
     * Only 12, 13 and 14 have their own branch. Any other variant, for example 6, gets the last
     * extractor set.
     */
    override fun createExtractors(): Array<com.applovin.exoplayer2.e.h_2> {
        return when (variant) {
            12 -> com.applovin.exoplayer2.e.c.b_2.e()
            13 -> com.applovin.exoplayer2.e.g.e_2.e()
            14 -> com.applovin.exoplayer2.e.i.a_2.b()
            else -> com.applovin.exoplayer2.e.j.a_2.d()
        }
    }

    /**
     * The when has only an else branch, so variant is ignored. This instance itself is handed to
     * b0_2.a together with the uri and headers.
     */
    override fun a(uri: Uri, responseHeaders: Map<String, MutableList<String>>): Array<com.applovin.exoplayer2.e.h_2> {
        return when (variant) {
            else -> b0_2.a(this, uri, responseHeaders)
        }
    }

    override fun c(): Boolean {
        return false
    }

    override fun a(v: Boolean) {

    }

    @Throws(IOException::class)
    override fun provideObjectInputStream(objectInputStream: InputStream): ObjectInputStream {
        return d_2.a(objectInputStream)
    }

    override fun b(group: ViewGroup, first: o_2, second: o_2): j_2.a_2 {
        return ra.d_2(group, first, second)
    }

    /**
     * Variants 6 to 10, 16 and 17 have their own reader. Variant 12, which picks its own extractor
     * set above, falls to the else branch here.
     */
    override fun fromBundle(bundle: Bundle): g_2 {
        return when (variant) {
            6 -> ab_2.e_2.b(bundle)
            7 -> ak(bundle)
            8 -> ax.c(bundle)
            9 -> com.applovin.exoplayer2.b.d_2.b(bundle)
            10 -> ba_2.c_2.b(bundle)
            16 -> ad_2.b(bundle)
            17 -> com.applovin.exoplayer2.j.c_2.e_2.b(bundle)
            else -> com.applovin.exoplayer2.m.o_2.b(bundle)
        }
    }

    companion object {
        @JvmStatic
        fun validateCallback(div: DivCustom, callBack: q_2.a_2) {

        }

        /**
         * Division truncates toward zero. (17, 2, 4, 1) gives 15 / 4 = 3, plus 1, which is 4. (1,
         * 5, 3, 0) gives -4 / 3 = -1, not -2. A divisor of 0 throws ArithmeticException.
         */
        @JvmStatic
        fun offsetQuotient(value: Int, subtrahend: Int, divisor: Int, offset: Int): Int {
            return (value - subtrahend) / divisor + offset
        }

        @JvmStatic
        fun checkedArgument(command: zzbl, count: Int, args: List<*>, index: Int): Any? {
            // This call runs before the list is read, so if it throws, no element is returned. An
            // index outside args throws IndexOutOfBoundsException.
            zzh.zzh(command.name, count, args)
            return args[index]
        }

        @JvmStatic
        fun appendExceptionLabel(view: RecyclerView, builder: StringBuilder): String {
            // The caller's builder keeps the appended label after the call returns.
            builder.append(view.exceptionLabel())
            return builder.toString()
        }

        @JvmStatic
        fun joinNumbers(prefix: String, first: Int, separator: String?, second: Int, suffix: String?): String {
            // For example, ("[", 1, ",", 2, "]") gives "[1,2]". A null separator or suffix is
            // appended as the text "null".
            return StringBuilder(prefix).append(first).append(separator).append(second).append(suffix).toString()
        }

        @JvmStatic
        fun concatThree(first: String, second: String?, third: String?): String {
            return StringBuilder(first).append(second).append(third).toString()
        }

        @JvmStatic
        fun concatFive(first: String, second: String?, third: String?, fourth: String?, fifth: String?): String {
            return StringBuilder(first).append(second).append(third).append(fourth).append(fifth).toString()
        }

        @JvmStatic
        fun logNumber(number: Int, message: String, tag: String?) {
            com.applovin.exoplayer2.l.q_2.c(tag, StringBuilder(message).append(number).toString())
        }

        /**
         * The first pair is stored before the second, so with equal keys the second value replaces
         * the first.
         */
        @JvmStatic
        fun putPair(firstValue: Int, map: HashMap<String?, Any?>, firstKey: String?, secondValue: Int, secondKey: String?) {
            map[firstKey] = firstValue
            map[secondKey] = secondValue
        }

        @JvmStatic
        fun logMessage(service: zzfy, message: String?) {
            service.zzay().zzd().zza(message)
        }

        /**
         * Unlike joinNumbers, this writes into the given builder and returns nothing.
         */
        @JvmStatic
        fun appendNumbers(builder: StringBuilder, first: Int, separator: String?, second: Int, suffix: String?) {
            builder.append(first)
            builder.append(separator)
            builder.append(second)
            builder.append(suffix)
        }

        @JvmStatic
        fun logListener(builder: StringBuilder, listener: MaxAdListener?, logger: y_2, tag: String?) {
            builder.append(listener)
            logger.b(tag, builder.toString())
        }

        @JvmStatic
        fun logToAdapter(builder: StringBuilder, text: String?, adapter: GoogleAdManagerMediationAdapter) {
            builder.append(text)
            adapter.log(builder.toString())
        }
    }
}
