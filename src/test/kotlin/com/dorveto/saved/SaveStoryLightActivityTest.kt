/*
 * Checks the after-save screen, launched on a real PNG in the device's Pictures folder. It keeps
 * and shows the image. Each share button starts a chooser around an ACTION_SEND of the file's
 * FileProvider URI, and sharing to an uninstalled app shows a snackbar instead. Home sends two
 * broadcasts that close this screen and an editor below it.
 */
package com.dorveto.saved

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.dorveto.Activity.SaveStoryLightActivity
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.billing.forgetEarlierSnackbars
import com.google.android.material.snackbar.Snackbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** The screen after a save: the saved image, home (closing the editor), and the four share buttons. */
@RunWith(RobolectricTestRunner::class)
class SaveStoryLightActivityTest {

    /**
     * Built on first use in each test; deviceStorage runs first, so Pictures lies under the
     * storage root as on a device.
     */
    private val savedFile: File by lazy {
        deviceStorage()
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "StoryLight")
        dir.mkdirs()
        val file = File(dir, "StoryLight1.png")
        file.outputStream().use { Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        file
    }

    private fun start(): SaveStoryLightActivity {
        // The cooldown's last time is reset before each launch, because statics outlive a test.
        Constants.lastClickTime = 0
        forgetEarlierSnackbars()
        val intent = Intent(RuntimeEnvironment.getApplication(), SaveStoryLightActivity::class.java)
            .putExtra("image", savedFile.absolutePath)
        val activity = Robolectric.buildActivity(SaveStoryLightActivity::class.java, intent).setup().get()
        // The click cooldown (Constants.AppUtils.isClickAllowed) counts from the clock's start.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        return activity
    }

    /**
     * Registers a package with Robolectric's package manager, so the activity finds that app
     * installed.
     */
    private fun install(pkg: String) {
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().also { it.packageName = pkg })
    }

    /** The chooser's target: its package and the stream it carries. */
    private fun sharedTarget(activity: SaveStoryLightActivity): Intent {
        // nextStartedActivity removes the intent it returns, so each call after a click reads the
        // chooser that this click started.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    private fun assertCarriesSavedFile(target: Intent) {
        @Suppress("DEPRECATION")
        val uri = target.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream must be a content URI under the app's FileProvider authority, ending with the
        // saved file's folder and name.
        assertEquals("com.highlight.cover.maker.for.instagram.story.creator.storylight.provider", uri.authority)
        assertTrue(uri.path!!.endsWith("/StoryLight/StoryLight1.png"))
    }

    @Test
    fun showsTheSavedImage() {
        val activity = start()
        assertEquals(savedFile.absolutePath, activity.imagePath)
        assertNotNull(activity.binding.avatarImage.drawable)
    }

    @Test
    fun shareButtonsSendTheFileToTheirApps() {
        // Three apps are installed for the buttons that target a package; the fourth button,
        // iconImage4, is expected to send with no package set.
        install("com.instagram.android"); install("com.whatsapp"); install("com.facebook.katana")
        val activity = start()
        val buttons = listOf(
            activity.binding.iconImage3 to "com.instagram.android",
            activity.binding.iconImage5 to "com.whatsapp",
            activity.binding.iconImage2 to "com.facebook.katana",
            activity.binding.iconImage4 to null
        )
        for ((button, pkg) in buttons) {
            // Two seconds of looper time before each click put it outside the previous click's
            // cooldown.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            button.performClick()
            val target = sharedTarget(activity)
            assertEquals(Intent.ACTION_SEND, target.action)
            assertEquals(pkg, target.`package`)
            assertCarriesSavedFile(target)
        }
    }

    @Test
    fun shareToMissingAppShowsNotice() {
        // No package is installed in this test, so the button's target app is missing and no
        // chooser may start.
        val activity = start()
        activity.binding.iconImage5.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        ShadowLooper.idleMainLooper()
        // The search starts at the root view, so it reaches the snackbar's text wherever in the
        // window the snackbar was added.
        val text = activity.binding.footerLayout.rootView
            .findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(activity.getString(R.string.wa_not_install), text.text.toString())
    }

    @Test
    fun homeBroadcastsAndCloses() {
        // Started first, so a live editor exists for the kill broadcast to close.
        val editor = startEditor()
        val activity = start()
        activity.binding.iconImage1.performClick()
        val actions = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.map { it.action }
        assertTrue(actions.containsAll(listOf(Constants.appHomeOpen, Constants.killWorkspace)))
        assertTrue(activity.isFinishing)
        // The editor under it closes too.
        ShadowLooper.idleMainLooper()
        assertTrue(editor.isFinishing)
    }
}
