/*
 * On a launch with network access, and only while ActionConstants.counter is 0, reads the bundled
 * categories.json into a HomeScreenMoreContent and puts two extra DataX entries at its front. It
 * then writes the result as JSON, together with an entry count, into SharedPreferences. The
 * preference file is named after the package name with dots turned into underscores and the result
 * lowercased. Once counter is 1, the block is skipped.
 */
package com.dorveto.Activity

import android.os.Bundle
import com.google.gson.Gson
import com.dorveto.Model.DataX
import com.dorveto.Model.HomeScreenMoreContent
import com.dorveto.R
import com.dorveto.Utils.ActionConstants
import com.dorveto.Utils.Constants
import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity
import java.util.Locale

class SplashActivity : PHSplashActivity() {
    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_splash)
        val replace = Regex("[.]").replace(packageName, "_")
        replace.lowercase(Locale.ROOT)
        // counter acts as a run-once guard. It is set to 1 before the work, so later launches skip
        // the block even if the work below throws; a launch without network leaves it for a later one.
        if (ActionConstants.counter == 0 && Constants.AppUtils.isNetworkAvailable(this)) {
            ActionConstants.counter = 1
            if (Constants.AppUtils.isNetworkAvailable(this)) {
                if (Constants.AppUtils.isNetworkAvailable(this)) {
                    // The !! turns a failed asset read into a NullPointerException that ends
                    // onCreate.
                    val readAssetFile: String =
                        Constants.AppUtils.readAssetFile(this, "categories.json")!!
                    val homeScreenMoreContent =
                        Gson().fromJson(readAssetFile, HomeScreenMoreContent::class.java)
                    // Inserting at 0 and then at 1 puts the gallery entry first and the text-image
                    // entry second, shifting every entry from the file two places back. The two
                    // new entries differ only in 999 versus 1000 and in their title string.
                    homeScreenMoreContent.data.add(
                        0, DataX(
                            null, null, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, "", "", "", "", -1,
                            "", 999, "", null, -1, "", -1, "", getString(R.string.gallery), -1, -1, -1, -1, "", -1,
                            "", "", null, -1, -1, -1, -1, null, null, -1, null
                        )
                    )

                    homeScreenMoreContent.data.add(
                        1, DataX(
                            null, null, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, "", "", "", "", -1,
                            "", 1000, "", null, -1, "", -1, "", getString(R.string.textimage), -1, -1, -1, -1, "", -1,
                            "", "", null, -1, -1, -1, -1, null, null, -1, null
                        )
                    )



                    // The object is read with a plain Gson but written with
                    // Constants.AppUtils.createGson, so any settings that builder adds apply only
                    // to the stored JSON.
                    val json = Constants.AppUtils.createGson().toJson(
                        homeScreenMoreContent,
                        HomeScreenMoreContent::class.java
                    )
                    val packageName = getPackageName()
                    // For example, a package name a.b.c gives the preference file a_b_c.
                    val replace =
                        Regex("[.]").replace(packageName, "_")
                            .lowercase(Locale.ROOT)
                    val key_homescreen_call_count = Constants.homescreenCallCount
                    // The stored count adds the two inserted entries; a file count of 10 is saved
                    // as 12.
                    val count = homeScreenMoreContent.count + 2
                    // Mode 0 is Context.MODE_PRIVATE. The two values go through separate editors
                    // on the same file, and each is written with apply, which returns before the
                    // disk write finishes.
                    val edit = getSharedPreferences(replace, 0).edit()
                    edit.putInt(key_homescreen_call_count, count)
                    edit.apply()
                    val key_homescreen_call = Constants.homescreenCall
                    val edit2 = getSharedPreferences(replace, 0).edit()
                    edit2.putString(key_homescreen_call, json).apply()
                }
            }
        }
    }
}
