/*
 * Gathers unrelated static helpers in a companion object, next to an instance type that serves
 * several interfaces at once. The helpers cover argument and state checks, Div expression and
 * action handling, JSON array copying, ad revenue bundling, coroutine job checks and serialization
 * descriptor lookup; each works only on its arguments, except u, which fills a lazily created
 * shared component. An instance answers its interface calls with fixed results: it writes an
 * animated GIF's source bytes to a file, reports the SOURCE encode strategy, builds empty
 * ArrayDeques and returns a START sharing command. The constructor value c only matters to
 * toString.
 */
package kotlinx.coroutines

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.core.os.bundleOf
import bufferio.BufferFiles
import checks.StateChecks
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.bumptech.glide.load.EncodeStrategy
import com.yandex.div.json.ParsingException
import com.yandex.div.json.ParsingExceptionReason
import com.yandex.div.json.expressions.Expression
import com.yandex.div2.DivAction
import com.yandex.mobile.ads.R
import com.zipoapps.premiumhelper.util.ActivityIdProvider
import coroutinesupport.DispatchedWrapper
import divviews.ActionableView
import encode.EncodeOptions
import encode.FileEncoder
import flags.StaticFlags
import gif.AnimatedGif
import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import jsonutil.JsonCopier
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.SharingCommand
import listeners.ExceptionListener
import org.json.JSONArray
import org.json.JSONObject
import provider.ValueProvider
import resource.ResourceHolder
import shapes.EdgePath

open class d0_2(@JvmField val c: Int) : com.bumptech.glide.manager.g_2, com.google.gson.internal.c_2, ExceptionListener, FileEncoder, kotlinx.coroutines.flow.o_2 {
    /**
     * Ignores templateId and always stores 18, so toString for such instances falls back to the
     * default text.
     */
    constructor(templateId: String) : this(18)
    companion object {
        @JvmField
        var d: Int = 0

        @JvmField
        var e: Int = 0

        @JvmStatic
        fun B(activity: Activity): Int {
            val i: Int
            // Only activities implementing ActivityIdProvider have an id; any other activity gets
            // -1.
            if (activity is ActivityIdProvider) {
                i = activity.activityId()
            } else {
                i = -1
            }
            return i
        }

        @JvmStatic
        fun C(o: Any?): String {
            // Hex form of the identity hash, independent of any overridden hashCode; for example,
            // an identity hash of 255 gives "ff".
            return Integer.toHexString(System.identityHashCode(o))
        }

        @JvmStatic
        fun D(expression: Expression<*>): Boolean {
            // True only for the Expression.b_2 subtype; every other Expression gives false.
            return expression is Expression.b_2
        }

        @JvmStatic
        fun E(expression: Expression<*>?): Boolean {
            var isConstant: Boolean
            if (expression != null) {
                isConstant = expression is Expression.b_2
            } else {
                // Unlike D, a missing expression counts as true here.
                isConstant = true
            }
            return isConstant
        }

        // Walks up the parent chain looking for a view group tagged for penetrating long taps.
        @JvmStatic
        fun F(view: View): Boolean {
            // Returns true at the first ancestor whose tag is Boolean true; a false or non-Boolean
            // tag does not stop the walk, which ends with false once a parent is not a ViewGroup,
            // as at the top of the hierarchy.
            var penetrating: Boolean = false
            if (view.parent !is ViewGroup) {
                return false
            }
            val viewParent: ViewParent = view.parent
            val viewGroup: ViewGroup = viewParent as ViewGroup
            val tag: Any? = viewGroup.getTag(R.id.div_penetrating_longtap_tag)
            val bool: Boolean? = tag as? Boolean
            if (bool != null) {
                penetrating = bool
            }
            if (!penetrating) {
                penetrating = F(viewGroup)
            }
            return penetrating
        }

        @JvmStatic
        fun G(json: JSONObject): String {
            // The string is built from the copy returned by JsonCopier, not from json itself.
            val copy: Any = JsonCopier.copy(json, 1)
            return copy.toString()
        }

        @JvmStatic
        fun H(i: Int): Boolean {
            // Only 0 and 1 are accepted; for example, H(2) throws IllegalArgumentException.
            when (i) {
                0 -> return false
                1 -> return true
                else -> throw IllegalArgumentException("Unable to convert $i to boolean")
            }
        }

        @JvmStatic
        fun I(continuation: Continuation<*>): String {
            val continuationVal: Continuation<*> = continuation
            // DispatchedWrapper supplies its own text. Any other continuation gets
            // "<toString>@<identity hex>".
            if (continuationVal is DispatchedWrapper) {
                return continuationVal.toString()
            }
            // A continuation's toString may throw, so the fallback uses the class name, which
            // needs no user code.
            val result: Result<String> = runCatching {
                StringBuilder("${continuationVal}@").append(C(continuationVal)).toString()
            }
            return result.getOrElse {
                continuationVal.javaClass.name + "@" + C(continuationVal)
            }
        }

        @JvmStatic
        fun g(throwable: Throwable): String {
            var current: Throwable = throwable
            var sb: StringBuilder = StringBuilder()
            var stringBuilder: StringBuilder = sb
            stringBuilder.append(current.message)
            // Appends each cause's message on a new line; for example, "a" caused by "b" gives
            // "a\nb". A null message is appended as "null".
            while (current.cause != null) {
                stringBuilder.append('\n')
                current = current.cause!!
                stringBuilder.append(current.message)
            }
            var string: String = sb.toString()
            return string
        }

        @JvmStatic
        fun h(exception: ParsingException): Boolean {
            // Only these three reasons count; any other ParsingExceptionReason gives false.
            return exception.reason == ParsingExceptionReason.MISSING_VARIABLE || exception.reason == ParsingExceptionReason.INVALID_VALUE || exception.reason == ParsingExceptionReason.TYPE_MISMATCH
        }

        @JvmStatic
        fun i(array: JSONArray, transform: (MutableList<Any>) -> Unit): JSONArray {
            // Elements go into a new list before transform runs, so adding, removing or reordering
            // there changes only the returned array, never array.
            val length: Int = array.length()
            val arrayList: ArrayList<Any> = ArrayList<Any>(length)
            var i = 0
            while (i < length) {
                val obj: Any = array.get(i)
                arrayList.add(obj)
                i++
            }
            val list: MutableList<Any> = arrayList.toMutableList()
            transform.invoke(list)
            return JSONArray(list)
        }

        @JvmStatic
        fun j(view: View, actions: List<DivAction>?, resolver: com.yandex.div.json.expressions.c_2, callback: (Boolean) -> Unit) {
            // Does nothing unless the view is an ActionableView and actions is non-null; each
            // action then gets the same resolver and callback.
            if (view is ActionableView && actions != null) {
                for (action in actions) {
                    action.b.d(resolver, callback)
                }
            }
        }

        @JvmStatic
        fun k(actions: List<DivAction>?, resolver: com.yandex.div.json.expressions.c_2): List<DivAction> {
            // Keeps actions for which b.a(resolver) is true, in their original order; a null list
            // gives an empty list.
            if (actions != null) {
                val arrayList: ArrayList<DivAction> = ArrayList()
                for (action in actions) {
                    if (action.b.a(resolver)) {
                        arrayList.add(action)
                    }
                }
                return arrayList
            }
            return emptyList()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun l(builder: StringBuilder, o: Any?, transform: ((Any?) -> Any?)?) {
            // A transform result must be a CharSequence or the cast throws. A Char is appended as
            // one character, other non-CharSequence values through toString, and a CharSequence or
            // null directly, with null written as "null".
            if (transform != null) {
                builder.append(transform.invoke(o) as CharSequence)
            } else if (o != null && o !is CharSequence) {
                if (o is Char) {
                    builder.append(o)
                } else {
                    builder.append(o.toString())
                }
            } else {
                builder.append(o as CharSequence?)
            }
        }

        @JvmStatic
        suspend fun m(deferreds: Array<g0_2>): List<Any?> {
            // An empty array returns at once without suspending; otherwise the list comes from c_2
            // built over the same array.
            if (deferreds.isEmpty()) {
                return emptyList()
            } else {
                val awaitAllContinuation = c_2(deferreds)
                return awaitAllContinuation.a()
            }
        }

        @JvmStatic
        fun n(uri: Uri?, divView: com.yandex.div.core.v_2?): Boolean {
            // True only when all four hold: uri is non-null, its authority is "download", it has a
            // "url" query parameter and divView is a view2.g_2. For example, authority "download"
            // without "url" gives false.
            if (uri == null) {
                return false
            }
            val authority: String? = uri.authority
            if (authority == null || !("download" == authority && uri.getQueryParameter("url") != null && divView is com.yandex.div.core.view2.g_2)) {
                return false
            }
            return true
        }

        @JvmStatic
        fun o(condition: Boolean) {
            // Throws with no message, so callers that want context must add it themselves.
            if (!condition) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun p(o: Any?, o2: Any?) {
            // Each message names the non-null side, so a null key shows its value and a null value
            // shows its key.
            if (o == null) {
                throw NullPointerException("null key in entry: null=${o2}")
            }
            if (o2 == null) {
                throw NullPointerException("null value in entry: ${o}=null")
            }
        }

        @JvmStatic
        fun q(i: Int, str: String?) {
            // Zero passes. For example, q(-1, "count") throws "count cannot be negative but was:
            // -1".
            if (i < 0) {
                throw IllegalArgumentException("${str} cannot be negative but was: ${i}")
            }
        }

        @JvmStatic
        fun r(l: Long) {
            // Same check as q, but with the fixed label "distance" and a Long argument.
            if (l < 0) {
                throw IllegalArgumentException("distance cannot be negative but was: ${l}")
            }
        }

        @JvmStatic
        fun s(condition: Boolean) {
            // Passes the condition through to StateChecks with a fixed message.
            StateChecks.checkState("no calls to next() since the last call to remove()", condition)
        }

        @JvmStatic
        fun t(ad: MaxAd): Bundle {
            val revenue: Double = ad.getRevenue()
            val networkName: String? = ad.getNetworkName()
            val adUnitId: String = ad.getAdUnitId()
            val adFormat: MaxAdFormat = ad.getFormat()
            val profilerLabel: String = adFormat.getLabel()
            val revenuePrecision: String? = ad.getRevenuePrecision()
            val precision: Int
            // Maps the precision text to a number: publisher_defined 2, estimated 1, exact 3; any
            // other text, or null, gives 0.
            precision = when (revenuePrecision) {
                "publisher_defined" -> 2
                "estimated" -> 1
                "exact" -> 3
                else -> 0
            }
            // valuemicros is revenue times one million, truncated; for example, revenue 0.5 gives
            // 500000. Currency is always "USD", and a missing network name becomes "unknown".
            val pairArr: Array<Pair<String, Any?>> = arrayOf<Pair<String, Any?>>(Pair("valuemicros", (1000000L * revenue).toLong()), Pair("value", revenue.toFloat()), Pair("currency", "USD"), Pair("precision", precision), Pair("adunitid", adUnitId), Pair("mediation", "applovin"), Pair("ad_format", profilerLabel), Pair("network", networkName ?: "unknown"))
            return bundleOf(*pairArr)
        }

        @JvmStatic
        fun u(activity: Activity): com.google.android.play.core.appupdate.b_2 {
            // Locking on d_2's class means concurrent first calls create only one shared
            // component. The application context is used when present, otherwise the activity.
            val updateComponent: com.google.android.play.core.appupdate.g_2 = synchronized(com.google.android.play.core.appupdate.d_2::class.java) {
                if (com.google.android.play.core.appupdate.d_2.d == null) {
                    val applicationContext = activity.applicationContext
                    val wrapper = androidx.viewpager2.widget.d_2(applicationContext ?: activity, 1)
                    com.google.android.play.core.appupdate.d_2.d = com.google.android.play.core.appupdate.g_2(wrapper)
                }
                com.google.android.play.core.appupdate.d_2.d
            }
            // The component's c must be a ValueProvider whose result is an appupdate.b_2, or the
            // casts throw.
            return (updateComponent.c as ValueProvider).provide() as com.google.android.play.core.appupdate.b_2
        }

        @JvmStatic
        fun v(context: CoroutineContext) {
            val job = context[e1.b_2.c]
            // A context without a job passes; a job that exists but is no longer active makes this
            // throw that job's CancellationException.
            if (job != null && !job.isActive()) {
                throw job.l()
            }
        }

        @JvmStatic
        fun w(o: Any?, o2: Any?): Boolean {
            // Null-aware equality: two nulls are equal, and one null is never equal to a non-null
            // value.
            return o == o2
        }

        @JvmStatic
        fun x(expression: Expression<*>?, expression2: Expression<*>?): Boolean {
            // Both null gives true. Otherwise both must be Expression.b_2 with equal b(), so a
            // non-b_2 expression compared with itself still gives false.
            return if (expression == null && expression2 == null) true else if (expression == null || expression !is Expression.b_2 || expression2 == null || expression2 !is Expression.b_2 || expression.b() != expression2.b()) false else true
        }

        @JvmStatic
        fun y(first: com.yandex.div.json.expressions.b_2<String>?, second: com.yandex.div.json.expressions.b_2<String>?): Boolean {
            // Same rule as x, but for a_2 instances compared by their field a.
            return if (first == null && second == null) true else if (first == null || first !is com.yandex.div.json.expressions.a_2 || second == null || second !is com.yandex.div.json.expressions.a_2 || first.a != second.a) false else true
        }

        @JvmStatic
        fun z(descriptor: kotlinx.serialization.descriptors.e_2): KClass<*>? {
            var descriptor: kotlinx.serialization.descriptors.e_2 = descriptor
            // Strips any number of l1_2 layers through a before checking the type.
            while (descriptor is kotlinx.serialization.internal.l1_2) {
                descriptor = descriptor.a
            }
            var kClass: KClass<*>? = null
            if (descriptor is kotlinx.serialization.descriptors.b_2) {
                kClass = descriptor.b
            }
            // Null unless the unwrapped descriptor is a descriptors.b_2.
            return kClass
        }
    }

    override fun a(fragment: androidx.fragment.app.q_2) {
    }

    override fun onException(e: Exception) {
        // The exception is not logged or rethrown; the only action is reading StaticFlags.value.
        StaticFlags.value
    }

    override fun encode(data: Any, file: File, options: EncodeOptions): Boolean {
        // data must be a ResourceHolder holding an AnimatedGif, or the casts throw
        // ClassCastException.
        val drawable: AnimatedGif = (data as ResourceHolder<*>).get() as AnimatedGif
        try {
            // asReadOnlyBuffer gives a view with its own position, so writing does not move the
            // decoder's buffer position.
            BufferFiles.write(drawable.state.loader.decoder.buffer.asReadOnlyBuffer(), file)
            return true
        } catch (ex: IOException) {
            // An IOException is logged only when the tag allows warnings, and it always gives
            // false.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", ex)
            }
            return false
        }
    }

    override fun d(subscriptions: kotlinx.coroutines.flow.p_2<Int>): kotlinx.coroutines.flow.b_2<SharingCommand> {
        // subscriptions is ignored; the result always carries START and 10.
        val command: SharingCommand = SharingCommand.START
        return androidx.work.impl.c_2(command, 10)
    }

    override fun getEncodeStrategy(options: EncodeOptions): EncodeStrategy {
        // Matches encode, which writes the source bytes unchanged.
        return EncodeStrategy.SOURCE
    }

    override fun f(): Any {
        return ArrayDeque<Any?>()
    }

    override fun toString(): String {
        // Only c == 27 has a custom name; every other value uses the default Object text.
        return when (c) {
            27 -> "SharingStarted.Eagerly"
            else -> super.toString()
        }
    }

    open fun A(path: EdgePath, first: Float, second: Float) {
        throw NullPointerException()
    }
}
