/*
 * Exercises the background tab of WorkSpaceActivity against the local ContentServer. A test opens
 * the editor, opens the tab and taps a position in its category bar. The first three positions are
 * the device image, the HSL picker and the palette; the server's categories follow. The test then
 * waits for the listing and taps an image. Results are read from the backgroundImage view, from
 * the first bg entry of WorkSpaceActivity.currentFrame, and from the downloaded files under the
 * app's private directory. The server is stopped after every test.
 */
package com.dorveto.bgstickers

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import app.adapters2.BgCatAdapter
import app.adapters2.BgCatMixAdapter
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.R
import com.dorveto.Utils.Constants
import contentserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The editor's background tab: palette, HSL picker, category images (free, premium), a device image. */
@RunWith(RobolectricTestRunner::class)
class EditorBackgroundTest {

    /**
     * This runs after every test, including failed ones, so the server never outlives a test.
     */
    @After
    fun stopServer() = ContentServer.stop()

    /** Opens the background tab and taps its category [pos] (0 device image, 1 picker, 2 palette, 3 Plain, 4 Premium). */
    private fun tapCategory(ws: WorkSpaceActivity, pos: Int) {
        // The tool button opens the background tab, which fills the category bar before one of its
        // holders is tapped.
        ws.binding.backgroundToolButton.performClick()
        (holderAt(ws.binding.bgCategoryRecycler, pos) as BgCatAdapter.BgCatViewHolder).itemLayout.performClick()
    }

    /** Taps image [pos] of the listed category; its holder (the one the download reports to). */
    private fun tapImage(ws: WorkSpaceActivity, pos: Int) =
        (holderAt(ws.binding.bgRecyclerView, pos) as BgCatMixAdapter.MixItemViewHolder).also { it.binding.previewImage.performClick() }

    /**
     * After a colour is chosen the background should be a plain ColorDrawable. The cast throws if
     * it is anything else.
     */
    private fun backgroundColor(ws: WorkSpaceActivity) = (ws.binding.backgroundImage.background as ColorDrawable).color

    @Test
    fun paletteColourAndHslPickerSetTheBackground() {
        val ws = startEditor()
        tapCategory(ws, 2)
        holderAt(ws.binding.recyclerView, 1).itemView.performClick()
        // colorNames[1] is the palette entry tapped just above. The frame keeps the same value as
        // hex text built with this format.
        val picked = ws.colorNames[1].colorName
        assertEquals(picked, backgroundColor(ws))
        assertEquals(String.format("#%06X", picked), WorkSpaceActivity.currentFrame!!.bg[0]!!.clr)

        tapCategory(ws, 1)
        // The picker's progress is used as the hue in degrees, so 240 is pure blue. The stored
        // text is compared upper-cased.
        ws.binding.colorPickerView.progress = 240   // hue: blue
        assertNotEquals(picked, backgroundColor(ws))
        assertEquals("#0000FF", WorkSpaceActivity.currentFrame!!.bg[0]!!.clr.uppercase())
    }

    @Test
    fun freeCategoryImageDownloadsAndBecomesTheBackground() {
        val ws = startEditor()
        tapCategory(ws, 3)
        // Plain lists two images, and the wait ends once the adapter holds both.
        waitFor("the Plain images") { ws.frameAdapter?.itemCount == 2 }
        tapImage(ws, 0)
        waitFor("the background image") { ws.binding.backgroundImage.drawable is BitmapDrawable }
        // Downloaded images are saved as stickers/<category>/<name>.png under the directory named
        // after filesDir. bg[0].img keeps the bare name.
        assertTrue(File(ws.getDir(ws.filesDir.name, 0), "stickers/Plain/blue.png").isFile)
        assertEquals("blue", WorkSpaceActivity.currentFrame!!.bg[0]!!.img)
        // The category's content is kept under the key its listener reads.
        assertTrue(ws.storeUserData.getString(Constants.backgroundContentCall + "_101")!!.contains("blue"))
    }

    @Test
    fun premiumCategoryImageStaysLocked() {
        val ws = startEditor()
        // Premium lists one image, and it is pro.
        tapCategory(ws, 4)
        waitFor("the Premium images") { ws.frameAdapter?.itemCount == 1 }
        tapImage(ws, 0)
        assertPaywall("category-mix-item")
        // Offline the paywall can't open: a message instead, and still no image.
        goOffline(ws)
        tapImage(ws, 0)
        assertTrue(showsText(ws, ws.getString(R.string.network_unavailable)))
        assertNull(ws.binding.backgroundImage.drawable)
        assertFalse(File(ws.getDir(ws.filesDir.name, 0), "stickers/Premium/gold.png").exists())
    }

    @Test
    fun failedDownloadOrOfflineLeavesTheBackground() {
        val ws = startEditor()
        tapCategory(ws, 3)
        waitFor("the Plain images") { ws.frameAdapter?.itemCount == 2 }
        // Stopping the server after the listing has loaded makes the image download fail. The
        // preview is disabled while the download runs and enabled again when it ends, which is the
        // condition this test waits on.
        ContentServer.stop()
        val holder = tapImage(ws, 0)
        waitFor("the download to end") { holder.binding.previewImage.isEnabled }
        assertNull(ws.binding.backgroundImage.drawable)
        // Offline a missing image isn't fetched.
        goOffline(ws)
        // pink is the second Plain image. While offline it isn't downloaded.
        tapImage(ws, 1)
        assertFalse(File(ws.getDir(ws.filesDir.name, 0), "stickers/Plain/pink.png").exists())
    }

    @Test
    fun cachedCategoriesAndContentAreReadUnderTheirKeys() {
        val ws = startEditor()
        // MainActivity caches the list under PREF_BACKGROUND_CATEGORY_JSON; here only "Premium" is in it.
        ws.storeUserData.putString(Constants.PREF_BACKGROUND_CATEGORY_JSON,
            "{\"data\":[{\"id\":102,\"name\":\"Premium\",\"title\":\"Premium\",\"pro\":1,\"category_id\":1}]}")
        // The content stored under the 102 key comes from the stub file, read relative to the
        // working directory.
        ws.storeUserData.putString(Constants.backgroundContentCall + "_102", File("stubs/content/resources/editor/102.json").readText())
        // With the server stopped, both the category list and its items can only come from these
        // two stored values.
        ContentServer.stop()
        tapCategory(ws, 3)
        // Position 3 is the first server category, so with only Premium cached, Premium takes that
        // place.
        assertEquals("Premium", ws.bgCatList[3].subCatName)
        // No server: the items come from the cache.
        waitFor("the cached images") { ws.frameAdapter?.itemCount == 1 }
        assertEquals("gold", ws.bgCatMixList2[0].resName)
    }

    @Test
    fun pickedDeviceImageBecomesTheBackground() {
        val ws = startEditor()
        tapCategory(ws, 0)
        // The device-image tap starts a chooser for a result, wrapping an ACTION_GET_CONTENT
        // intent for any image type.
        val chooser = shadowOf(ws).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        val pick = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("image/*", pick.type)

        val uri = Uri.parse("content://media/picked/1")
        // The shadow resolver opens this content Uri as the stub PNG's bytes.
        shadowOf(ws.contentResolver).registerInputStream(uri, File("stubs/content/resources/editor/101/blue.png").inputStream())
        // A cancelled result leaves the background empty. The OK result that follows sets the
        // image and stores the Uri's string in bg[0].img.
        shadowOf(ws).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        assertNull(ws.binding.backgroundImage.drawable)
        shadowOf(ws).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertTrue(ws.binding.backgroundImage.drawable is BitmapDrawable)
        assertEquals(uri.toString(), WorkSpaceActivity.currentFrame!!.bg[0]!!.img)
    }
}
