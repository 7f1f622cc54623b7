/*
 * Runs SplashActivity once and checks what it stored in the app's default-named shared preferences
 * against the bundled categories.json, which the test reads itself. Both the stored count and the
 * stored data array must equal the asset's plus two, and the two added entries must come first.
 */
package com.dorveto

import android.content.Context
import com.dorveto.Activity.SplashActivity
import com.dorveto.Utils.ActionConstants
import com.dorveto.Utils.Constants
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** SplashActivity caches categories.json plus its two fixed entries (Gallery 999, Text 1000) in the prefs. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SplashActivityTest {

    @Test
    fun splashCachesCategoriesAndTwoFixedEntries() {
        // Resets the static counter so the splash starts from a known value, whatever ran before
        // it.
        ActionConstants.counter = 0
        val context = RuntimeEnvironment.getApplication()
        val asset = context.assets.open("categories.json").bufferedReader().use { it.readText() }
        val assetJson = JsonParser.parseString(asset).asJsonObject
        val assetCount = assetJson.get("count").asInt
        val assetEntries = assetJson.getAsJsonArray("data").size()

        Robolectric.buildActivity(SplashActivity::class.java).setup()

        // The file name is the package name with dots replaced by underscores, lowercased. If the
        // splash stored somewhere else, getInt returns the -1 default and the count check fails.
        val prefs = context.getSharedPreferences(context.packageName.replace(".", "_").lowercase(), Context.MODE_PRIVATE)
        assertEquals(assetCount + 2, prefs.getInt(Constants.homescreenCallCount, -1))
        val cached = prefs.getString(Constants.homescreenCall, null)
        assertNotNull(cached)
        val data = JsonParser.parseString(cached).asJsonObject.getAsJsonArray("data")
        assertEquals(assetEntries + 2, data.size())
        // Gallery sits at index 0 and Text at index 1, ahead of the asset's entries. Their names
        // are compared with the app's own string resources.
        assertEquals(999, data[0].asJsonObject.get("id").asInt)
        assertEquals(context.getString(R.string.gallery), data[0].asJsonObject.get("name").asString)
        assertEquals(1000, data[1].asJsonObject.get("id").asInt)
        assertEquals(context.getString(R.string.textimage), data[1].asJsonObject.get("name").asString)
    }
}
