package com.dorveto.Application

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import com.dorveto.Activity.MainActivity
import com.dorveto.Model.FontNameItem
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.reactiveandroid.ReActiveAndroid
import com.zipoapps.premiumhelper.PremiumHelper
import com.zipoapps.premiumhelper.PremiumHelperConfiguration

/**
 * The application: keeps the one instance, the context of the screen in front (with its locale),
 * the shared typefaces, the font names and the bitmap handed from the editor to preview and save.
 */
class MyApplication : Application() {

    var context: Context? = null
    var cachedBitmap: Bitmap? = null
    var regularTypeface: Typeface? = null
    var boldTypeface: Typeface? = null
    var titleTypeface: Typeface? = null
    var textTypeface: Typeface? = null
    val fontNames = ArrayList<String>()
    val fontNameItems = ArrayList<FontNameItem>()
    var firebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext
        ReActiveAndroid.init(this)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        regularTypeface = Typeface.DEFAULT
        boldTypeface = Typeface.DEFAULT_BOLD
        titleTypeface = Typeface.DEFAULT_BOLD
        textTypeface = Typeface.DEFAULT
        network.ConnectivityMonitor.init(this)
        PremiumHelper.initialize(
            this,
            PremiumHelperConfiguration.Builder().mainActivityClass(MainActivity::class.java).build()
        )
        // The fonts of fonts1.zip are unpacked and scanned into the font tables until that has been
        // done once (FontsUnzipTask then writes UPDATE_FONT).
        if (getSharedPreferences(packageName.replace(".", "_").lowercase(), MODE_PRIVATE)
                .getInt(Constants.updateFont, 0) != Constants.minCountOne) FileUtils.loadFonts(this, "application")
    }

    /** Premium (paid) users: the one answer comes from the premium helper's purchase state. */
    fun isProUser(): Boolean = PremiumHelper.getInstance().hasActivePurchase()

    fun isAdFree(): Boolean = isProUser()

    private fun logEvent(name: String, vararg params: Pair<String, String?>) {
        val bundle = Bundle()
        for ((key, value) in params) bundle.putString(key, value)
        firebaseAnalytics?.logEvent(name, bundle)
    }

    fun logPurchase(price: String?, name: String?, currency: String?, productId: String?) =
        logEvent("purchase", "price" to price, "item_name" to name, "currency" to currency, "item_id" to productId)

    fun logSubscription(price: String?, name: String?, currency: String?, productId: String?) =
        logEvent("subscription", "price" to price, "item_name" to name, "currency" to currency, "item_id" to productId)

    /** A bought plan's receipt goes to analytics with the purchase. */
    fun validatePurchase(signature: String?, responseData: String?, price: String?, currency: String?, params: HashMap<String, String>) =
        logEvent("validate_purchase", "price" to price, "currency" to currency, "item_name" to params["item_name"])

    /** The invite row of the older settings screen: no invite service, so it stays hidden. */
    fun isInviteEnabled(): Boolean = false

    companion object {
        @JvmStatic
        lateinit var instance: MyApplication
    }
}
