/*
 * Gathers unrelated helpers behind one class: the instance methods implement several callback,
 * factory and provider interfaces, and the kind field selects which sorted container construct()
 * returns. The companion holds standalone static functions for host-name canonicalization, a
 * textual IPv6 parser and formatter, builders for JSON parsing exceptions, copying a partly
 * windowed database cursor, walking a view tree, color math, animator timing, byte and stream
 * handling, and argument checks. Most of them are independent. canonicalHost depends on
 * parseInetAddress and inet6AddressToAscii, readBytes depends on copyStream, and the exception
 * builders share truncatedString, so changing one of those helpers changes its callers.
 */
package app.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.database.AbstractWindowedCursor
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.PictureDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children
import androidx.room.RoomDatabase

import attrs.ThemeAttributes

import buffer.TextBuffer

import color.ColorHelper

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
import com.google.gson.internal.ObjectConstructor
import com.dorveto.stickertext.TextStickerView
import com.yandex.div.core.actions.f_2
import com.yandex.div.core.v_2
import com.yandex.div.core.view2.divs.widgets.a0_2
import com.yandex.div.core.view2.divs.widgets.b0_2
import com.yandex.div.core.view2.divs.widgets.c0_2
import com.yandex.div.core.view2.divs.widgets.i_2
import com.yandex.div.core.view2.divs.widgets.j_2
import com.yandex.div.core.view2.divs.widgets.s_2
import com.yandex.div.core.view2.divs.widgets.u
import com.yandex.div.core.view2.divs.widgets.w_2
import com.yandex.div.core.view2.divs.widgets.x_2
import com.yandex.div.core.view2.divs.widgets.z_2
import com.yandex.div.core.view2.g_2
import com.yandex.div.json.ParsingException
import com.yandex.div.json.ParsingExceptionReason
import com.yandex.div.logging.Severity
import com.yandex.div2.DivActionTyped

import common.SharedOps

import compat.AttachCallback
import compat.ViewCompatHelper

import coroutineinternal.ChainSegment
import coroutineinternal.ScopedCoroutine
import coroutineinternal.Sentinels

import hex.HexDigits

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.net.IDN
import java.net.InetAddress
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentSkipListMap

import javax.net.ssl.SSLSocket

import jsonsource.ArraySource
import jsonsource.ObjectSource

import jsonvalue.JsonValues
import jsonvalue.LiteralValue

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.math.max

import kotlinx.coroutines.d0_2
import kotlinx.coroutines.t_2
import kotlinx.serialization.json.JsonNull

import logging.LogGate

import net.NetUtil

import org.json.JSONArray
import org.json.JSONObject

import provider.ValueProvider

import shape.CornerVariant
import shape.RoundCorner
import shape.ShapedDrawable

import socket.LazySocketAdapter
import socket.ReflectiveTlsSocketAdapter
import socket.TlsSocketAdapter

import sqlquery.SqlQuery

import sticker.StickerIconAction

import visitor.ViewTreeVisitor

/**
 * kind is read only by construct(). The other overrides ignore it, so one instance can serve as a
 * container constructor, a sticker icon action, a TLS socket adapter factory, a provider and an
 * attach callback at the same time.
 */
public class AppUtils(@JvmField val kind: Int): ObjectConstructor<Any>, LazySocketAdapter.Factory, StickerIconAction, ValueProvider<Any>, AttachCallback {
    /**
     * Example: kind 3 gives an empty TreeMap and kind 4 an empty TreeSet. Any other value,
     * including 0 or a negative number, falls through to a ConcurrentSkipListMap.
     */
    override fun construct(): Any {
        return when (kind) {
            3 -> TreeMap<Any, Any>()
            4 -> TreeSet<Any>()
            else -> ConcurrentSkipListMap<Any, Any>()
        }
    }

    /**
     * The view must be non-null, because the !! below throws otherwise. The event is ignored.
     */
    override fun deleteSticker(stickerTextView: TextStickerView?, event: MotionEvent?) {
        val stickerTextView = stickerTextView!!
        val sticker = stickerTextView.currentSticker
        val stickers = stickerTextView.stickers
        // When there is no current sticker, or it is no longer in the list, nothing is removed, no
        // listener is called and the view is not redrawn.
        if (!stickers.contains(sticker)) {
            return
        }
        stickers.remove(sticker)
        // The listener is called after the sticker has left the list but while it is still the
        // current sticker. The !! holds because a sticker that was found in the list passed the
        // contains check.
        stickerTextView.onStickerOperationListener?.onStickerDeleted(sticker!!)
        if (stickerTextView.currentSticker == sticker) {
            stickerTextView.currentSticker = null
        }
        stickerTextView.invalidate()
    }

    override fun onCreate() {
    }

    override fun onStickerTouchEnd(stickerTextView: TextStickerView?, event: MotionEvent?) {
    }

    override fun onStickerTouchStart(stickerTextView: TextStickerView?, event: MotionEvent?) {
    }

    override fun onDetach() {

    }

    /**
     * The test is on the runtime class name only. The trailing "." means a class must sit inside
     * that package or one of its subpackages; a bare prefix match on the package name is not
     * enough.
     */
    override fun isConscrypt(sslSocket: SSLSocket): Boolean {
        return sslSocket.javaClass.name.startsWith("com.google.android.gms.org.conscrypt" + ".")
    }

    /**
     * Finds the nearest class, starting from the socket's own class and moving up, whose simple
     * name is exactly OpenSSLSocketImpl, and builds the reflective adapter around that class
     * rather than the concrete subclass.
     */
    override fun getOpenSslSocketAdapter(sslSocket: SSLSocket): TlsSocketAdapter {
        val socketClass0 = sslSocket.javaClass
        var socketClass: Class<*> = socketClass0
        while (socketClass.simpleName != "OpenSSLSocketImpl") {
            // superclass becomes null once the walk passes Object, so a socket with no such
            // ancestor ends here in an AssertionError that names the starting class.
            socketClass = socketClass.superclass ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type $socketClass0")
        }

        return ReflectiveTlsSocketAdapter(socketClass)
    }

    /**
     * Builds a fresh scheduler configuration on every call. The map is keyed by Priority and is
     * handed to a_2 together with a SharedOps environment.
     */
    override fun get(): Any {
        val environment = SharedOps(29)
        val priorityConfigMap: MutableMap<Priority, com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2> = HashMap<Priority, com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2>()
        val noFlags: Set<SchedulerConfig.Flag> = Collections.emptySet()
        // Each entry holds two numbers and a flag set. For DEFAULT they are 2 * 15 * 1000 = 30000
        // and 24 * 60 * 60 * 1000 = 86400000, and the flag set is empty.
        priorityConfigMap.put(
            Priority.DEFAULT,
            com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2(
                2 * 15 * 1000L,
                24 * 60 * 60 * 1000L,
                noFlags))

        priorityConfigMap.put(
            Priority.HIGHEST,
            com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2(
                2 * 500L,
                24 * 60 * 60 * 1000L,
                noFlags))

        // VERY_LOW uses 86400000 for both numbers and is the only entry whose flag set is
        // non-empty; it holds DEVICE_IDLE, wrapped as unmodifiable.
        priorityConfigMap.put(
            Priority.VERY_LOW,
            com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2(
                24 * 60 * 60 * 1000L,
                24 * 60 * 60 * 1000L,
                Collections.unmodifiableSet(HashSet(Arrays.asList(SchedulerConfig.Flag.DEVICE_IDLE)))))

        // Check that all priorities have a config.
        if (priorityConfigMap.keys.size < Priority.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }

        return com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(environment, priorityConfigMap)
    }

    /**
     * Returns null only when parsing throws SVGParseException. An empty document throws
     * IllegalArgumentException, which is not caught here and reaches the caller.
     */
    fun loadSvgDrawable(stream: ByteArrayInputStream): PictureDrawable? {
        try {
            val svg = SVG.getFromInputStream(stream)
            val root = svg.a_6 ?: throw IllegalArgumentException("SVG document is empty")
            val viewBox = root.o
            val box: RectF? = if (viewBox == null) {
                null
            } else {
                RectF(viewBox.a, viewBox.b, viewBox.a(), viewBox.b())
            }
            val width: Float
            val height: Float
            // The size comes from the view box when one exists; otherwise it comes from the
            // document's own width and height.
            if (box != null) {
                width = box.width()
                height = box.height()
            } else {
                if (svg.a_6 == null) {
                    throw IllegalArgumentException("SVG document is empty")
                }
                width = svg.a().c
                if (svg.a_6 == null) {
                    throw IllegalArgumentException("SVG document is empty")
                }
                height = svg.a().d
            }
            // Without a view box, use the document size so the picture scales.
            if (box == null && width > 0.0f && height > 0.0f) {
                val rootElement = svg.a_6 ?: throw IllegalArgumentException("SVG document is empty")
                rootElement.o = SVG.b_2(0.0f, 0.0f, width, height)
            }
            // The drawable wraps the picture rendered from the document after any view-box change,
            // so the change above affects how the picture scales.
            return PictureDrawable(svg.d())
        } catch (e: SVGParseException) {
            return null
        }
    }

    companion object {
        /**
         * A mutable, nullable singleton slot. Nothing in this class assigns it, so readers must
         * handle null.
         */
        @JvmField
        var instance: AppUtils? = null

        @JvmStatic
        fun stackTraceToString(e: Throwable): String {
            val writer = StringWriter()
            val pw = PrintWriter(writer)
            e.printStackTrace(pw)
            // Flushing the PrintWriter before reading the StringWriter ensures no buffered text is
            // left out of the result.
            pw.flush()
            return writer.toString()
        }

        // Runs the block in place; returns its result unless it suspended or still waits for children.
        @JvmStatic
        fun runSafelySuspending(parentContext: ScopedCoroutine, newContext: ScopedCoroutine, block: (Any?, Any?) -> Any?): Any? {
            // Any exception from the block is wrapped in t_2(false, e) instead of being thrown. It
            // then goes through completeOnce like an ordinary result and is rethrown below only if
            // the final state is a t_2.
            val result: Any? = try {
                block.invoke(newContext, parentContext)
            } catch (e: Throwable) {
                t_2(false, e)
            }
            if (result === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
            // The final state is taken from parentContext, not from the block's raw result. This
            // lets completeOnce hold back completion, reported as f_2.b, while children are still
            // active.
            val state = parentContext.completeOnce(result)
            if (state === kotlinx.coroutines.f_2.b) {
                return COROUTINE_SUSPENDED
            }
            // Rethrows the field a of the wrapper, so the caller sees the failure the state
            // carries and not the t_2 wrapper itself.
            if (state is t_2) {
                throw state.a
            }
            return kotlinx.coroutines.f_2.c(state)
        }

        @JvmStatic
        fun isResponseOk(result: BillingResult): Boolean = result.responseCode == BillingClient.BillingResponseCode.OK

        @JvmStatic
        @Suppress("SwallowedException")
        fun canonicalHost(host: String): String? {
            if (host.contains(":")) {
                // Brackets are accepted only as a pair. "[::1" is parsed with the bracket included
                // and fails as a result.
                val inetAddress = (if (host.startsWith("[") && host.endsWith("]")) {
                    parseInetAddress(1, host.length - 1, host)
                } else {
                    parseInetAddress(0, host.length, host)
                }) ?: return null
                val address = inetAddress.address

                if (address.size == 16) {
                    return inet6AddressToAscii(address)
                }
                if (address.size == 4) {
                    return inetAddress.hostAddress
                }
                throw AssertionError("Invalid IPv6 address: '$host'")
            }

            try {
                val result = IDN.toASCII(host).lowercase(Locale.US)
                if (result.isEmpty()) return null

                // Confirm that the IDN ToASCII result doesn't contain any illegal characters.
                for (c in result) {
                    // Rejects control characters, DEL and anything non-ASCII, plus space and the
                    // listed URL delimiters, so the result can be placed into a URL authority as
                    // is.
                    if (c.code <= 31 || c.code >= 127 || " #%/:?@[\\]".indexOf(c) != -1) {
                        return null
                    }
                }
                return result
            } catch (e: IllegalArgumentException) {
                return null
            }
        }

        /**
         * Expects exactly 16 bytes and formats them as eight colon-separated hex groups, replacing
         * one run of zero groups with "::". Example: the bytes of 2001:db8:0:0:0:0:0:1 become
         * "2001:db8::1".
         */
        private fun inet6AddressToAscii(address: ByteArray): String {
            // Go through the address looking for the longest run of 0s. Each group is 2-bytes.
            var longestRunOffset = -1
            var longestRunLength = 0
            run {
                var i = 0
                while (i < address.size) {
                    val currentRunOffset = i
                    // Extends the current run while both bytes of a group are zero, moving two
                    // bytes, which is one group, at a time.
                    while (i < 16 && address[i].toInt() == 0 && address[i + 1].toInt() == 0) {
                        i += 2
                    }
                    val currentRunLength = i - currentRunOffset
                    // A single zero group is never compressed, because the run must be at least 4
                    // bytes. The strict > keeps the first of several equally long runs.
                    if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                        longestRunOffset = currentRunOffset
                        longestRunLength = currentRunLength
                    }
                    i += 2
                }
            }

            // Emit each 2-byte group in hex, separated by ':'. The longest run of zeroes is "::".
            val result = TextBuffer()
            var i = 0
            while (i < address.size) {
                // At the start of the run a single ':' is written. The next group adds its own
                // leading ':', giving "::", and a run at offset 0 gives "::1" the same way.
                if (i == longestRunOffset) {
                    result.writeByte(':'.code)
                    i += longestRunLength
                    // A run that reaches the end has no following group to add the second colon,
                    // so it is written here. fe80 followed by seven zero groups becomes "fe80::".
                    if (i == 16) result.writeByte(':'.code)
                } else {
                    if (i > 0) result.writeByte(':'.code)
                    val group = ((address[i].toInt() and 0xff) shl 8) or (address[i + 1].toInt() and 0xff)
                    result.writeHexadecimal(group)
                    i += 2
                }
            }
            return result.readUtf8()
        }

        @JvmStatic
        fun smearHash(hash: Int): Int {
            return 461845907 * Integer.rotateLeft(hash * -862048943, 15)
        }

        @JvmStatic
        fun hashOf(obj: Any?): Int {
            // A null object hashes as if its hashCode were 0.
            return smearHash(obj?.hashCode() ?: 0)
        }

        @JvmStatic
        fun toHexByte(b: Byte): String {
            val hexChars = HexDigits.chars
            val myBuffer = CharArray(2)
            myBuffer[0] = hexChars[b.toInt() shr 4 and 0x0f]
            myBuffer[1] = hexChars[b.toInt() and 0x0f]
            return String(myBuffer)
        }

        @JvmStatic
        fun truncatedString(key: Any?): String {
            val string = key.toString()
            return if (string.length > 100) string.take(97) + "..." else string
        }

        @JvmStatic
        fun expressionTypeMismatchException(key: String, rawExpression: String, actualValue: Any?, cause: ClassCastException?): ParsingException {
            return ParsingException(ParsingExceptionReason.TYPE_MISMATCH, "Expression '$key': '$rawExpression' received value of wrong type: '$actualValue'", cause)
        }

        @JvmStatic
        fun arrayTypeMismatchException(json: JSONArray, key: String, index: Int, value: Any): ParsingException {
            // The source argument is the string form of what SharedOps.copyJsonArray returns for
            // json and 1, not the raw array.
            val copy = SharedOps.copyJsonArray(json, 1).toString()
            return ParsingException(
                ParsingExceptionReason.TYPE_MISMATCH,
                "Value at $index position of '$key' has wrong type ${value.javaClass.name}",
                null,
                ArraySource(json),
                copy
            )
        }

        @JvmStatic
        fun valueTypeMismatchException(json: JSONObject, key: String, value: Any): ParsingException {
            return ParsingException(
                ParsingExceptionReason.TYPE_MISMATCH,
                "Value for key '$key' has wrong type ${value.javaClass.name}",
                null,
                ObjectSource(json),
                d0_2.G(json)
            )
        }

        @JvmStatic
        fun handleTypedAction(typed: DivActionTyped?, view: v_2?, resolver: com.yandex.div.json.expressions.c_2): Boolean {
            if (typed == null || view !is g_2) {
                return false
            }
            // any() stops at the first provider that returns true, so later providers are not
            // asked. Every element is cast to f_2, and a ClassCastException follows if an element
            // is not one.
            val handled = view.div2Component
                .v()
                .a.any { provider -> (provider as f_2).a(typed, view, resolver) }
            if (!handled) {
                LogGate.isEnabled(Severity.DEBUG)
            }
            return handled
        }

        @JvmStatic
        fun queryCopyingWindowed(db: RoomDatabase, sqLiteQuery: SqlQuery, maybeCopy: Boolean): Cursor {
            val cursor: Cursor = db.k(sqLiteQuery)

            if (maybeCopy && cursor is AbstractWindowedCursor) {
                val rowCount: Int
                val totalSize = cursor.count
                // Without a window the row count is taken to equal the total, so no copy is made.
                if (cursor.hasWindow()) {
                    rowCount = cursor.window.numRows
                } else {
                    rowCount = totalSize
                }
                if (rowCount < totalSize) {
                    // use closes the database cursor after copying, even if copying throws. The
                    // caller gets an in-memory MatrixCursor that holds every row and keeps the
                    // same column names.
                    return cursor.use {
                        val cursorCopy = MatrixCursor(it.columnNames, it.count)
                        while (it.moveToNext()) {
                            val row = arrayOfNulls<Any>(it.columnCount)
                            for (i in 0 until it.columnCount) {
                                // Values are read by their reported column type, so integers stay
                                // Long, floats stay Double and blobs stay ByteArray. Any other
                                // type code throws IllegalStateException and stops the copy.
                                row[i] = when (it.getType(i)) {
                                    0 -> null //FIELD_TYPE_NULL
                                    1 -> it.getLong(i) //FIELD_TYPE_INTEGER
                                    2 -> it.getDouble(i) //FIELD_TYPE_FLOAT
                                    3 -> it.getString(i) //FIELD_TYPE_STRING
                                    4 -> it.getBlob(i) //FIELD_TYPE_BLOB
                                    else -> throw IllegalStateException()
                                }
                            }
                            cursorCopy.addRow(row)
                        }
                        cursorCopy
                    }
                }
            }
            return cursor
        }

        @JvmStatic
        fun addSuppressedSafely(e1: Throwable, e2: Throwable) {
            // Throwable.addSuppressed throws IllegalArgumentException when an exception is added
            // to itself; the identity check avoids that.
            if (e1 !== e2) {
                e1.addSuppressed(e2)
            }
        }

        @JvmStatic
        fun missingKeyException(key: String, json: JSONObject): ParsingException {
            return ParsingException(ParsingExceptionReason.MISSING_VALUE, "Value for key '$key' is missing", null, ObjectSource(json), d0_2.G(json))
        }

        @JvmStatic
        fun invalidKeyValue(json: JSONObject, key: String, value: Any?): ParsingException {
            return ParsingException(
                ParsingExceptionReason.INVALID_VALUE, "Value '${truncatedString(value)}' for key '$key' is not valid",
                null, ObjectSource(json), d0_2.G(json)
            )
        }

        @JvmStatic
        fun invalidKeyValueWithCause(json: JSONObject, key: String, value: Any?, cause: Exception?): ParsingException {
            return ParsingException(
                ParsingExceptionReason.INVALID_VALUE, "Value '${truncatedString(value)}' for key '$key' is not valid", cause,
                ObjectSource(json)
            )
        }

        @JvmStatic
        fun dependencyFailedException(json: JSONObject, key: String?, cause: ParsingException?): ParsingException {
            return ParsingException(
                ParsingExceptionReason.DEPENDENCY_FAILED, "Value for key '$key' is failed to create", cause,
                ObjectSource(json), d0_2.G(json)
            )
        }

        @JvmStatic
        fun unresolvedReferenceException(key: String, rawExpression: Any?, cause: Exception?): ParsingException {
            return ParsingException(ParsingExceptionReason.INVALID_VALUE, "Value '${truncatedString(rawExpression)}' for key '$key' could not be resolved", cause)
        }

        @JvmStatic
        fun invalidValueAtPath(value: Any?, path: String) = ParsingException(
            ParsingExceptionReason.INVALID_VALUE,
            "Value '${truncatedString(value)}' at path '$path' is not valid"
        )

        @JvmStatic
        fun invalidArrayValue(json: JSONArray, key: String, index: Int, value: Any?, cause: Exception?) = ParsingException(
            ParsingExceptionReason.INVALID_VALUE,
            "Value '${truncatedString(value)}' at $index position of '$key' is not valid",
            cause,
            ArraySource(json)
        )

        // Adds a no-op animator spanning the longest animation so the set lasts that long.
        @JvmStatic
        fun playAnimatorsTogether(animatorSet: AnimatorSet, animators: ArrayList<Animator>) {
            // Example: one animator with a delay of 100 and a duration of 300 and another with 0
            // and 500 give endDelay = max(400, 500) = 500, so the placeholder runs for 500.
            var endDelay: Long = 0

            val count = animators.size
            for (i in 0 until count) {
                val animator = animators[i]
                val delay = animator.startDelay
                val duration = animator.duration
                endDelay = max(endDelay, delay + duration)
            }

            val placeholder = ValueAnimator.ofInt(0, 0)
            placeholder.duration = endDelay
            // The placeholder is inserted at index 0 of the caller's own list, so that list keeps
            // the extra element after this call returns.
            animators.add(0, placeholder)

            animatorSet.playTogether(animators)
        }

        @JvmStatic
        fun updateParentElevation(view: View, drawable: ShapedDrawable) {
            val overlayProvider = drawable.state.overlayProvider
            if (overlayProvider != null && overlayProvider.enabled) {
                var parent = view.parent
                var elevation = 0.0f
                // Adds up the elevation of every View ancestor up to the first parent that is not
                // a View, such as the view root.
                while (parent is View) {
                    elevation += ViewCompatHelper.LollipopImpl.getElevation(parent)
                    parent = parent.parent
                }
                val state = drawable.state
                // updateZ runs only when the summed elevation really changed, so repeated calls
                // with an unchanged hierarchy do no extra work.
                if (state.parentElevation != elevation) {
                    state.parentElevation = elevation
                    drawable.updateZ()
                }
            }
        }

        @JvmStatic
        fun isSentinel(sentinelMagic: Any?): Boolean {
            // Compares by identity with Sentinels.CLOSED, so an equal but separate object does not
            // count.
            return sentinelMagic === Sentinels.CLOSED
        }

        @JvmStatic
        fun toSegment(value: Any?): ChainSegment {
            // The CLOSED marker is rejected with a clear message before the cast. Any other value
            // that is not a ChainSegment still fails the cast with ClassCastException.
            if (value === Sentinels.CLOSED) {
                throw IllegalStateException("Does not contain segment")
            }
            return value as ChainSegment
        }

        // Relative luminance (Y of CIE XYZ) above one half counts as a light color.
        @JvmStatic
        fun isLightColor(color: Int): Boolean {
            // A color value of 0 returns false without any computation. Alpha is never read, so
            // only the red, green and blue channels decide the result.
            if (color != 0) {
                val tempArray = ColorHelper.tempArray
                // Reuses the array held in ColorHelper.tempArray and creates and stores a
                // 3-element one on first use.
                var outXyz = tempArray.get()
                if (outXyz == null) {
                    outXyz = DoubleArray(3)
                    tempArray.set(outXyz)
                }
                val red = Color.red(color)
                val green = Color.green(color)
                val blue = Color.blue(color)
                if (outXyz.size != 3) {
                    throw IllegalArgumentException("outXyz must have a length of 3.")
                }
                // Each channel goes from 0..255 to 0..1 and is then linearized. Small values are
                // divided by 12.92, and the rest use ((c + 0.055) / 1.055)^2.4. Example: a channel
                // value of 255 gives 1.0.
                var sr = red / 255.0
                sr = if (sr < 0.04045) sr / 12.92 else Math.pow((sr + 0.055) / 1.055, 2.4)
                var sg = green / 255.0
                sg = if (sg < 0.04045) sg / 12.92 else Math.pow((sg + 0.055) / 1.055, 2.4)
                var sb = blue / 255.0
                sb = if (sb < 0.04045) sb / 12.92 else Math.pow((sb + 0.055) / 1.055, 2.4)
                outXyz[0] = (0.1805 * sb + (0.3576 * sg + 0.4124 * sr)) * 100.0
                outXyz[1] = (0.0722 * sb + (0.7152 * sg + 0.2126 * sr)) * 100.0
                outXyz[2] = (sb * 0.9505 + (sg * 0.1192 + sr * 0.0193)) * 100.0
                // Only the Y component decides the result. Opaque white gives Y = (0.2126 + 0.7152
                // + 0.0722) * 100 = 100, which is above 50, so the result is true.
                if (outXyz[1] / 100.0 > 0.5) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun layer(overlayAlpha: Float, backgroundColor: Int, overlayColor: Int): Int {
            return ColorHelper.compositeColors(
                ColorHelper.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * overlayAlpha)),
                backgroundColor
            )
        }

        @JvmStatic
        fun putBoolean(builder: com.google.android.play.core.appupdate.g_2, key: String, value: Boolean?) {
            // A null Boolean is written as JsonNull, so the key is still added rather than
            // skipped.
            builder.d(key, if (value == null) JsonNull else LiteralValue(value, false, null))
        }

        @JvmStatic
        fun putString(builder: com.google.android.play.core.appupdate.g_2, key: String, value: String?) {
            builder.d(key, JsonValues.primitive(value))
        }

        @JvmStatic
        fun readBytes(stream: InputStream): ByteArray {
            // The buffer starts at 8192 bytes or at the stream's estimate of available bytes,
            // whichever is larger. It grows as needed, so a low estimate only costs extra copying.
            val buffer = ByteArrayOutputStream(Math.max(8192, stream.available()))
            copyStream(stream, buffer)
            return buffer.toByteArray()
        }

        @JvmStatic
        fun reverseBytes(value: Int): Int {
            return ((value and 0xff) shl 24) or
                ((value and -0x1000000) ushr 24) or
                ((value and 0xff0000) ushr 8) or
                ((value and 0xff00) shl 8)
        }

        // Rounds a non-negative duration down to a coarse bucket, capped at 50000.
        @JvmStatic
        fun roundToBucket(value: Long): Long {
            // Each range rounds down to its own step, so buckets grow coarser as values grow.
            // Example: 57 gives 40, 1234 gives 1200 with step 200, and 7600 gives 7000.
            if (value < 0L) {
                return 0L
            }
            if (value < 100L) {
                return value / 20L * 20L
            }
            if (value < 1000L) {
                return value / 100L * 100L
            }
            if (value < 2000L) {
                return value / 200L * 200L
            }
            if (value < 5000L) {
                return value / 500L * 500L
            }
            if (value < 10000L) {
                return value / 1000L * 1000L
            }
            if (value < 20000L) {
                return value / 2000L * 2000L
            }
            if (value < 50000L) {
                return value / 5000L * 5000L
            }
            return 50000L
        }

        @JvmStatic
        fun parseInetAddress(start: Int, limit: Int, input: String): InetAddress? {
            val address = ByteArray(16)
            var b = 0
            var compress = -1
            var groupOffset = -1
            var i = start
            while (i < limit) {
                // Sixteen bytes are already filled but input remains, so there are too many
                // groups.
                if (b == 16) {
                    return null
                }
                // Only one "::" is allowed. The +2 to b makes "::" stand for at least one zero
                // group, and compress marks where the zero gap is later widened.
                if (i + 2 <= limit && input.startsWith("::", i)) {
                    if (compress != -1) {
                        return null
                    }
                    b += 2
                    compress = b
                    if (i + 2 == limit) {
                        break
                    }
                    groupOffset = i + 2
                } else {
                    // Every group after the first must be preceded by ':'. A '.' in that position
                    // instead means the group just parsed starts an IPv4 tail.
                    if (b != 0) {
                        if (!input.startsWith(":", i)) {
                            if (input.startsWith(".", i)) {
                                // A dotted IPv4 tail fills the last two groups.
                                val suffixStart = b - 2
                                // Rewinds to the two bytes the last group filled, because that
                                // group was really the first IPv4 octet, and re-reads it from
                                // groupOffset as decimal.
                                var addressOffset = suffixStart
                                var pos = groupOffset
                                while (pos < limit) {
                                    if (addressOffset == 16) {
                                        return null
                                    }
                                    if (addressOffset != suffixStart) {
                                        if (input[pos] != '.') {
                                            return null
                                        }
                                        pos++
                                    }
                                    var value = 0
                                    var end = pos
                                    while (end < limit) {
                                        val c = input[end]
                                        if (c < '0' || c > '9') {
                                            break
                                        }
                                        // A digit after a leading 0 rejects the octet, so "01"
                                        // fails while "0" is accepted. Values above 255 also fail.
                                        if (value == 0 && pos != end) {
                                            return null
                                        }
                                        value = value * 10 + (c - '0')
                                        if (value > 255) {
                                            return null
                                        }
                                        end++
                                    }
                                    if (end - pos == 0) {
                                        return null
                                    }
                                    address[addressOffset] = value.toByte()
                                    addressOffset++
                                    pos = end
                                }
                                if (addressOffset == b + 2) {
                                    b += 2
                                    break
                                }
                            }
                            return null
                        }
                        i++
                    }
                    groupOffset = i
                }
                var value = 0
                i = groupOffset
                while (i < limit) {
                    val digit = NetUtil.parseHexDigit(input[i])
                    if (digit == -1) {
                        break
                    }
                    value = (value shl 4) + digit
                    i++
                }
                val groupLength = i - groupOffset
                // A group must have one to four hex digits. Five digits, or none as in a stray
                // ':', return null.
                if (groupLength == 0 || groupLength > 4) {
                    return null
                }
                address[b] = ((value ushr 8) and 0xff).toByte()
                address[b + 1] = (value and 0xff).toByte()
                b += 2
            }
            // Fewer than 16 bytes without a "::" is incomplete, so null is returned.
            if (b != 16) {
                if (compress == -1) {
                    return null
                }
                // Moves the bytes after the "::" to the end and zero-fills the gap. Example: "::1"
                // has b = 4 and compress = 2, so bytes 2..3 move to 14..15 and bytes 2..13 are
                // cleared.
                val moved = b - compress
                System.arraycopy(address, compress, address, 16 - moved, moved)
                Arrays.fill(address, compress, 16 - b + compress, 0.toByte())
            }
            return InetAddress.getByAddress(address)
        }

        @JvmStatic
        fun visitViewTree(visitor: ViewTreeVisitor, view: View) {
            when (view) {
                is c0_2 -> {
                    visitor.visit(view)
                    for (child in (view as ViewGroup).children) visitViewTree(visitor, child)
                }
                is com.yandex.div.core.view2.divs.widgets.h_2 -> {
                    visitor.visit(view)
                    for (child in (view as ViewGroup).children) visitViewTree(visitor, child)
                }
                is j_2 -> {
                    visitor.visit(view)
                    for (child in (view as ViewGroup).children) visitViewTree(visitor, child)
                }
                is com.yandex.div.core.view2.divs.widgets.q_2 -> {
                    visitor.visit(view)
                    for (child in (view as ViewGroup).children) visitViewTree(visitor, child)
                }
                is s_2 -> {
                    visitor.visit(view)
                    for (child in (view as ViewGroup).children) visitViewTree(visitor, child)
                }
                is u -> {
                    visitor.visit(view)
                    for (child in (view as ViewGroup).children) visitViewTree(visitor, child)
                }
                is z_2 -> {
                    visitor.visit(view)
                    for (child in (view as ViewGroup).children) visitViewTree(visitor, child)
                }
                is a0_2 -> {
                    visitor.visit(view)
                    for (child in (view as ViewGroup).children) visitViewTree(visitor, child)
                }
                is com.yandex.div.core.view2.divs.widgets.g_2 -> {
                    // This type goes to visitGroupWidget instead of visit, but its children are
                    // still walked.
                    visitor.visitGroupWidget(view)
                    for (child in (view as ViewGroup).children) visitViewTree(visitor, child)
                }
                is w_2 -> visitor.visit(view)
                is i_2 -> visitor.visit(view)
                is com.yandex.div.core.view2.divs.widgets.m_2 -> visitor.visit(view)
                is com.yandex.div.core.view2.divs.widgets.p_2 -> visitor.visit(view)
                is com.yandex.div.core.view2.divs.widgets.r_2 -> visitor.visit(view)
                is x_2 -> visitor.visit(view)
                is com.yandex.div.core.view2.divs.widgets.v_2 -> visitor.visit(view)
                is b0_2 -> visitor.visitLeafWidget(view)
                else -> {
                    // Unrecognized views go to visitView, and their children are walked only if
                    // they are a ViewGroup. The widget types listed just above are visited without
                    // walking any children.
                    visitor.visitView(view)
                    if (view is ViewGroup) {
                        for (child in view.children) visitViewTree(visitor, child)
                    }
                }
            }
        }

        @JvmStatic
        fun rangeEquals(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
            for (i in 0 until byteCount) {
                if (a[i + aOffset] != b[i + bOffset]) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun checkArgument(message: String?, condition: Boolean) {
            if (!condition) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun ensureArgument(message: String?, condition: Boolean) {
            if (!condition) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun checkNonNegative(value: Int) {
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkArgumentNotNull(value: Any?) {
            ensureNotNull(value, "Argument must not be null")
        }

        @JvmStatic
        fun checkNotNull(value: Any?, message: String?) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun ensureNotNull(value: Any?, message: String?) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // OR-ing offset and byteCount gives a negative result if either one is negative.
            // Comparing size - offset with byteCount avoids the overflow that offset + byteCount
            // could cause. Example: size 10, offset 4, byteCount 7 throws, because 6 < 7.
            if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        @JvmStatic
        fun copyStream(input: InputStream, output: OutputStream): Long {
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            var total = 0L
            // A read that returns 0 writes nothing and loops again; only a negative result ends
            // the copy.
            while (read >= 0) {
                output.write(buffer, 0, read)
                total += read.toLong()
                read = input.read(buffer)
            }
            return total
        }

        @JvmStatic
        fun createCornerTreatment(family: Int): d0_2 {
            return when (family) {
                0 -> RoundCorner()
                1 -> CornerVariant(23)
                else -> RoundCorner()
            }
        }

        @JvmStatic
        fun getThemeColor(attr: Int, view: View): Int {
            return ThemeAttributes.resolveOrThrow(view.context, attr, view.javaClass.canonicalName)
        }

        @JvmStatic
        fun getThemeColorOrDefault(context: Context, attr: Int, defaultValue: Int): Int {
            val value = ThemeAttributes.resolve(context, attr)
            if (value != null) {
                return value.data
            }
            return defaultValue
        }
    }
}
