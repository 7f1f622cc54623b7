/*
 * Checks the language picker. Tapping a row stores the code in two places, broadcasts
 * actionLangRefresh and opens settings, which then shows Spanish text. A home that is already open
 * relabels its tabs when that broadcast arrives. A language saved beforehand is marked with its
 * radio icon when the list opens. Rows are reached through the RecyclerView after the main looper
 * is idled.
 */
package com.dorveto.settings

import android.preference.PreferenceManager
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dorveto.Activity.LanguagesActivityNew
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.SettingsActivity
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.Utils.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The language list: picking one stores it, relabels settings and the home's tabs; the saved one is marked. */
@RunWith(RobolectricTestRunner::class)
class LanguagesTest {

    /**
     * Idles first so the RecyclerView has laid out its rows. findViewHolderForAdapterPosition
     * gives null for a row that is not laid out, and the !! then fails the test.
     */
    private fun row(languages: LanguagesActivityNew, position: Int): View {
        ShadowLooper.idleMainLooper()
        return languages.binding.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun choosingSpanishStoresItAndRelabelsSettings() {
        val languages = Robolectric.buildActivity(LanguagesActivityNew::class.java).setup().get()
        // Row 1 is Spanish, so clicking it stores "es".
        row(languages, 1).performClick()
        ShadowLooper.idleMainLooper()

        // The code is stored twice: in the app's store under defaultLanguage, and in the default
        // SharedPreferences under the locale-helper key.
        assertEquals("es", languages.storeUserData.getString(Constants.defaultLanguage))
        assertEquals("es", PreferenceManager.getDefaultSharedPreferences(languages)
            .getString("Locale.Helper.Selected.Language.Storylight", null))
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any { it.action == Constants.actionLangRefresh })

        // After the choice, the picker opens settings; the settings screen is built from that
        // Intent.
        val next = shadowOf(languages).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, next.component!!.className)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, next).setup().get()
        assertEquals("Español", settings.binding.languageText.text.toString())
        assertEquals("Hazte premium, sin anuncios", settings.binding.premiumText.text.toString())
        // getString returns Spanish here, so resources now resolve in the chosen locale, not only
        // the views.
        assertEquals("Ajustes", settings.getString(R.string.settings_title))
    }

    /** The home stays open behind settings and relabels its tabs on the picker's broadcast. */
    @Test
    fun choosingSpanishRelabelsTheOpenHome() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The one-second idle lets the home finish its delayed startup work before the picker
        // opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val languages = Robolectric.buildActivity(LanguagesActivityNew::class.java).setup().get()
        row(languages, 1).performClick()
        // Idling delivers the actionLangRefresh broadcast to the home, which relabels its tabs in
        // Spanish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("Pegatinas", home.binding.textView3.text.toString())
        assertEquals("Fondos", home.binding.textView2.text.toString())
    }

    @Test
    fun savedLanguageIsMarkedAndBackReturnsToSettings() {
        // "es" is stored before the picker is created, so it is read while the list is built.
        PreferenceStore(RuntimeEnvironment.getApplication()).putString(Constants.defaultLanguage, "es")
        val languages = Robolectric.buildActivity(LanguagesActivityNew::class.java).setup().get()
        // Index 1 of the list is the Spanish entry; only its radio icon is visible.
        assertTrue(languages.languages[1].isChecked)
        assertEquals(View.VISIBLE, row(languages, 1).findViewById<AppCompatImageView>(R.id.radio_btn).visibility)
        assertEquals(View.GONE, row(languages, 0).findViewById<AppCompatImageView>(R.id.radio_btn).visibility)

        // The back icon opens settings and finishes the picker.
        languages.binding.iconImage.performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(languages).nextStartedActivity.component!!.className)
        assertTrue(languages.isFinishing)
    }
}
