/*
 * Holds the app's shared key strings for preferences and actions, some numeric constants, and
 * process-wide mutable state, plus AppUtils, a set of static helpers for clicks, keyboard,
 * network, assets, links, spans, storage and dialogs. The mutable fields and lastClickTime live as
 * long as the process. The two click throttles in AppUtils read and write the same lastClickTime,
 * so each accepted click also delays the other throttle. The helpers that leave the app for a
 * browser or store listing first call RelaunchHelper.resetPremiumStatus, which tells the premium
 * helper to ignore the next app start. Several keys are aliased at the end, so two names reach one
 * stored entry.
 */
package com.dorveto.Utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dorveto.Application.MyApplication
import com.dorveto.Model.FrameItem
import com.dorveto.Model.HomeItem
import com.dorveto.R
import spans.CustomTypefaceSpan
import java.io.File
import java.io.IOException
import java.nio.charset.Charset

object Constants {

    // region Prefs

    var lastClickTime: Long = 0
    var isBusy = false
    /**
     * Process-wide state shared by every caller of Constants. It survives activity changes but not
     * process death, and nothing here synchronizes access to it.
     */
    var cachedBitmap: Bitmap? = null
    var cachedFiles = ArrayList<File>()

    var deletedHomeItem = HomeItem(5)

    var deletedFrameItems = FrameItem(1)
    var deletedFrameContents = FrameItem(2)
    var deletedElementItems = HomeItem(3)
    var deletedElements = FrameItem(4)


    /**
     * Each value below is the literal key string. Changing a value loses access to anything
     * already stored under the old one.
     */
    const val consumeCount = "CONSUME_COUNT"
    const val counterResetKey = "COUNTER_RESET"
    const val stickerSubCall = "STICKER_SUB_CALL"
    const val stickerSubCallCount = "STICKER_SUB_CALL_COUNT"
    const val stickerContentCall = "STICKER_CONTENT_CALL"
    const val stickerContentCallCount = "STICKER_CONTENT_CALL_COUNT"

    const val actionUpdateFirstItem = "ACTION_UPDATE_FIRST_ITEM"
    /*Frame Call*/
    const val frameSubCall = "FRAME_SUB_CALL"
    const val frameSubCallCount = "FRAME_SUB_CALL_COUNT"
    const val frameContentCall = "FRAME_CONTENT_CALL"
    const val frameContentCallCount = "FRAME_CONTENT_CALL_COUNT"
    /*BACKGROUND Call*/
    const val backgroundSubCall = "BACKGROUND_SUB_CALL"
    const val backgroundSubCallCount = "BACKGROUND_SUB_CALL_COUNT"
    const val backgroundContentCall = "BACKGROUND_CONTENT_CALL"
    const val backgroundContentCallCount = "BACKGROUND_CONTENT_CALL_COUNT"
    /*HOMESCREEN Call*/
    const val homescreenCall = "HOMESCREEN_CALL"
    const val homescreenCallCount = "HOMESCREEN_CALL_COUNT"

    const val success = "SUCCESS"

    const val premiumSkuId = "PREMIUM_SKUID"

    const val preview = "PREVIEW"

    const val saveCount = "SAVECOUNT"

    const val showRemoveAd = "SHOWREMOVEAD"

    const val storylightAddPromoBanner = "STORYLIGHT_ADD_PROMO_BANNER"

    const val storylightIsPremiumPurchased = "STORYLIGHT_IS_PREMIUM_PURCHASED"

    const val storylightIsPremiumPurchasedTest = "STORYLIGHT_IS_PREMIUM_PURCHASED_TEST"

    const val watchAdPrefix = "WATCH_AD_"

    /*APP COUNTER*/
    const val appHomeOpen = "APP_HOME_OPEN"
    const val updateList = "UPDATE_LIST"
    const val updateWatchAdList = "UPDATE_WATCH_AD_LIST"
    const val updateBgList = "UPDATE_BG_LIST"
    const val reselect = "RESELECT"
    const val fromNewPopular = "FROM_NEW_POPULER"
    const val imgColorPicker = "IMG_COLOR_PICKER"
    const val killWorkspace = "KILL_WORKSPACE"
    const val isRateSelected = "IS_RATE_SELECTED"
    const val storySavedCount = "STORY_SAVED_COUNT"
    const val emptyString = ""
    const val appOpenCount = "APP_OPEN_COUNT"
    const val ACTION_SESSION_CHECK = "ACTION_SESSION_CHECK"
    const val ACTION_HOME_REFRESH = "ACTION_HOME_REFRESH"
    const val ACTION_NETWORK_CHECK = "ACTION_NETWORK_CHECK"
    const val ACTION_NETWORK_RECHECK = "ACTION_NETWORK_RECHECK"
    const val ACTION_NETWORK_CONNECTED = "ACTION_NETWORK_CONNECTED"
    const val PREF_SESSION_COUNT = "SESSION_COUNT"
    const val PREF_FIRST_OPEN_HANDLED = "FIRST_OPEN_HANDLED"
    const val PREF_PENDING_RESUME = "PENDING_RESUME"
    const val MIN_VERSION = 0

    // endregion

    // region Span Size

    const val spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    const val isShowTooltipsSaved = "IS_SHOW_TOOLTIPS_SAVED"
    const val itemTypeThree = 3
    const val itemTypeFour = 4
    const val itemTypeFive = 5
    const val itemTypeSix = 6
    const val itemTypeSeven = 7
    const val itemTypeEight = 8
    const val isShowFollowTooltips = "IS_SHOW_FOLLOW_TOOLTIPS"
    const val isShowPreviewTooltips = "IS_SHOW_PREVIEW_TOOLTIPS"
    const val isShowReeditTooltips = "IS_SHOW_REEDIT_TOOLTIPS"
    const val defaultScale = 1.0f
    const val actionUpdateSaved = "ACTION_UPDATE_SAVED"
    const val actionLangRefresh = "ACTION_LANG_REFRESH"
    const val toTheTop = "TO_THE_TOP"
    const val actionSaved = "ACTION_SAVED"
    const val isFromNotification = "IS_FROM_NOTIFICATION"

    // endregion


    //region Prefs
    const val templateCategoryCall = "TEMPLATE_CATEGORY_CALL"

    const val isShowImagePickerTooltips = "IS_SHOW_IMAGE_PICKER_TOOLTIPS"
    const val isShowImagePickerInfoTooltips = "IS_SHOW_IMAGE_PICKER_INFO_TOOLTIPS"

    const val isShowNewMaskInfoTooltips = "IS_SHOW_NEW_MASK_INFO_TOOLTIPS"

    const val actionReadyForRate = "ACTION_READY_FOR_RATE"
    const val actionReadyForShare = "ACTION_READY_FOR_SHARE"
    const val isShareSelected = "IS_SHARE_SELECTED"


    const val loadCategory = "LOAD_CATEGORY"

    const val storeLang = "STORE_LANG"
    const val defaultLanguage = "DEFAULT_LANGUAGE"
    const val defaultLanguageName = "DEFAULT_LANGUAGE_NAME"
    const val androidDeviceToken = "ANDROID_DEVICE_TOKEN"

    const val updateFont = "UPDATE_FONT"


    //endregion


    const val minCountOne = 1
    const val maxCountTen = 10
    const val appTitle = "StoryLight - Highlight Cover Maker"
    const val storeShareUrl  = "https://play.google.com/store/apps/details?id=com.highlight.cover.maker.for.instagram.story.creator.storylight&utm_source=app_share"

    /**
     * Stateless helpers, except the click throttles, which share Constants.lastClickTime.
     */
    object AppUtils {

        /** Preference key of the source name logged when a template fails to open. */
        const val PREF_LOG_KEY = "PREF_LOG_KEY"

        /**
         * Returns true and stamps lastClickTime when at least 1200 ms have passed since the last
         * click accepted by either throttle. Otherwise it returns false and leaves the stamp
         * alone. elapsedRealtime counts from boot and ignores wall-clock changes. Example: a click
         * is accepted at 0 ms, a call at 900 ms is refused, and a call at 1200 ms is accepted.
         */
        fun isClickAllowed(): Boolean {
            val interval = 1200 // cooldown time in ms

            val now = SystemClock.elapsedRealtime()
            return if (now - lastClickTime >= interval) {
                lastClickTime = now
                true
            } else {
                false
            }
        }

        /**
         * Same as isClickAllowed, but with a 600 ms window over the same timestamp. Example: after
         * isClickAllowed accepts at 0 ms, this accepts at 700 ms and restamps, so isClickAllowed
         * then refuses until 1900 ms.
         */
        fun isShortClickAllowed(): Boolean {
            val interval = 600 // cooldown time in ms

            val now = SystemClock.elapsedRealtime()
            return if (now - lastClickTime >= interval) {
                lastClickTime = now
                true
            } else {
                false
            }
        }

        /**
         * Hides the soft keyboard of the view's window. With HIDE_NOT_ALWAYS, a keyboard that was
         * forced open stays showing.
         */
        fun hideKeyboard(view: View, activity: Activity) {
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }

        /**
         * Flips the keyboard between shown and hidden rather than setting a state, so two calls
         * return it to where it started.
         */
        fun toggleKeyboard(activity: Activity) {
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }

        /**
         * An empty input stays empty. "ff0000" becomes "#ff0000". Any string that already contains
         * a # anywhere is returned unchanged.
         */
        fun ensureHashPrefix(color: String): String {
            if (color.isEmpty()) return ""
            return if (!color.contains("#")) "#$color" else color
        }

        /**
         * Uses the system display density and truncates the result. Example: 10 dp at density 2.75
         * gives 27.5, which becomes 27 px.
         */
        fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

        /**
         * Builds a new Gson on each call. It writes nulls, writes maps with object keys as arrays
         * of key/value pairs, leaves HTML characters unescaped, indents its output, parses
         * leniently, and writes NaN and infinities instead of rejecting them.
         */
        fun createGson(): Gson {
            val builder = GsonBuilder()
            builder.serializeNulls()
            builder.enableComplexMapKeySerialization()
            builder.disableHtmlEscaping()
            builder.setPrettyPrinting()
            builder.setLenient()
            builder.serializeSpecialFloatingPointValues()
            return builder.create()
        }

        /**
         * A null context, or any exception from the service lookup, gives false. Otherwise the
         * result is true only when an active network exists and reports that it is connected.
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            try {
                if (context != null) {
                    val connectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    return connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected
                }
            } catch (e: Exception) {
                return false
            }
            return false
        }

        /** The installed version code of the app. */
        fun getVersionCode(): Int = MyApplication.instance.packageManager
            .getPackageInfo(MyApplication.instance.packageName, 0).versionCode

        /**
         * Reads the whole asset with one read call into a buffer sized by available(), then
         * decodes it as UTF-8. An IOException is printed and turned into null, so callers must
         * handle null.
         */
        fun readAssetFile(context: Context, fileName: String): String? {
            return try {
                val inputStream = context.assets.open(fileName)
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                inputStream.close()
                String(buffer, Charset.forName("UTF-8"))
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }

        fun openUrl(context: Context, url: String) {
            try {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    // Ensure scheme is present
                    data = Uri.parse(
                        if (url.startsWith("http")) url else "http://$url"
                    )
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                RelaunchHelper.resetPremiumStatus()
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Opens the store app through the market scheme. If that throws, for example when no app
         * handles the scheme, it retries with the web listing. The premium status is reset before
         * each attempt.
         */
        fun openStoreListing(context: Context, packageName: String) {
            try {
                RelaunchHelper.resetPremiumStatus()
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: Exception) {
                // Fallback to web
                RelaunchHelper.resetPremiumStatus()
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }

        fun createTypefaceSpan(
            typeface: Typeface?,
            text: CharSequence?
        ): SpannableString {
            return SpannableString(text).apply {
                // SPAN_EXCLUSIVE_EXCLUSIVE makes the span cover exactly the text present now;
                // characters inserted later at either end are not styled.
                setSpan(CustomTypefaceSpan(typeface), 0, length, spanFlags)
            }
        }

        /**
         * Free space on external storage, computed as available blocks times block size, divided
         * by 1024*1000. Example: 1,000,000 free blocks of 4096 bytes gives 4,096,000,000 /
         * 1,024,000 = 4000.
         */
        fun getAvailableStorageMb(): Long {
            val path = Environment.getExternalStorageDirectory()
            val stat = StatFs(path.absolutePath)
            val blockSize = stat.blockSizeLong
            val availableBlocks = stat.availableBlocksLong
            return (availableBlocks * blockSize) / (1024 *1000)
        }

        fun showSnackbar(view: View, string: String?) {
            try {
                // A null message shows as an empty snackbar. Exceptions from make, such as when
                // the view has no suitable parent, are printed and ignored.
                Snackbar.make(view, string ?: "", Snackbar.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Shows an exit prompt that cannot be cancelled: back presses and outside taps do nothing,
         * and the negative button, the only one set, finishes the activity. The message and button
         * text are wrapped in the app's typefaces by createTypefaceSpan.
         */
        fun showAlertDialog(activity: Activity) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("")
            builder.setMessage(
                createTypefaceSpan(
                    MyApplication.instance.regularTypeface,
                    Html.fromHtml(activity.getString(R.string.app_close_hint))
                )
            )

            builder.setNegativeButton(
                createTypefaceSpan(
                    MyApplication.instance.boldTypeface,
                    activity.getString(R.string.exit)
                )
            ) { _, _ -> activity.finish() }
            builder.setCancelable(false)
            val dialog: AlertDialog = builder.create()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            // Dialog buttons exist only after show(), so their colours are set afterwards.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(activity.applicationContext, R.color.colorTitle)
            )
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(activity.applicationContext, R.color.colorWhite)
            )
        }
    }

    // The sub-category lists MainActivity caches are read by the editor under these keys
    const val PREF_BACKGROUND_CATEGORY_JSON = backgroundSubCall
    /**
     * Each alias holds the same string as the older constant it names, so both names reach one
     * preference entry. Changing either string separates them.
     */
    const val PREF_BACKGROUND_CATEGORY_COUNT = backgroundSubCallCount
    const val PREF_FRAME_CATEGORY_JSON = frameSubCall
    const val PREF_FRAME_CATEGORY_COUNT = frameSubCallCount
    const val PREF_STICKER_CATEGORY_JSON = stickerSubCall
    const val PREF_STICKER_CATEGORY_COUNT = stickerSubCallCount
}
