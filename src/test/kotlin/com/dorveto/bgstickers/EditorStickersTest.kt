/*
 * Covers the editor's sticker and frame tabs. Stickers land on photoStickerView and frames on
 * frameStickerView. From the server, Basic lists two stickers with the second one pro, Frames
 * lists two frames, and Premium Frames lists one pro frame. Tapping a free item downloads it and
 * adds a DrawableSticker to the canvas. Tapping a pro item records a paywall request when online
 * and shows an error when offline. addSelectedFrame calls the view's listener itself to select the
 * frame, and the recolour and texture tests then act on that frame.
 */
package com.dorveto.bgstickers

import app.adapters2.BgCatMixAdapter
import app.adapters2.BgCategoryAdapter
import app.sticker.StickerAdapter
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.R
import com.zipoapps.premiumhelper.PremiumHelper
import contentserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stickers.DrawableSticker

/** The editor's sticker and frame tabs: categories, items downloaded onto the canvas, premium locks, frame recolour and texture. */
@RunWith(RobolectricTestRunner::class)
class EditorStickersTest {

    @After
    fun stopServer() = ContentServer.stop()

    /**
     * The items bar is shared by both tabs and lists the items of the open tab's chosen category.
     */
    private fun itemHolder(ws: WorkSpaceActivity, pos: Int) =
        holderAt(ws.binding.itemsRecyclerView, pos) as StickerAdapter.StickerHolder

    /** Taps item [pos] of the listed category; its holder (the one the download reports to). */
    private fun tapItem(ws: WorkSpaceActivity, pos: Int) = itemHolder(ws, pos).also { it.binding.imageView.performClick() }

    /**
     * The category bar is recyclerView1; each holder's container view takes the tap.
     */
    private fun tapCategory(ws: WorkSpaceActivity, pos: Int) =
        (holderAt(ws.binding.recyclerView1, pos) as BgCategoryAdapter.BgCategoryViewHolder).container.performClick()

    /** The frame tab, with the frames of its first category ("Frames") listed. */
    private fun openFrames(ws: WorkSpaceActivity) {
        ws.binding.frameToolButton.performClick()
        // The Frames category lists two frames, so the wait ends at two.
        waitFor("the frames") { ws.bgAdapter?.itemCount == 2 }
    }

    @Test
    fun stickerTabListsCategoriesAndAddsAFreeSticker() {
        val ws = startEditor()
        ws.binding.stickerToolButton.performClick()
        assertEquals(listOf("Basic", "Premium"), ws.stickerCatList.map { it.subCatName })
        waitFor("the Basic stickers") { ws.bgAdapter?.itemCount == 2 }
        tapItem(ws, 0)
        waitFor("the sticker on the canvas") { ws.binding.photoStickerView.stickerCount == 1 }
        // The added sticker carries the tapped item's name, and the frame model gains an frm entry
        // with that name and type 1.
        assertEquals("dot", (ws.binding.photoStickerView.stickers[0] as DrawableSticker).stickerName)
        assertTrue(WorkSpaceActivity.currentFrame!!.frm.any { it!!.frmName == "dot" && it.type == 1 })
    }

    @Test
    fun frameTabAddsAFreeFrame() {
        val ws = startEditor()
        openFrames(ws)
        // After opening the frame tab, stickerCatList holds the frame categories in place of the
        // sticker ones.
        assertEquals(listOf("Frames", "Premium Frames"), ws.stickerCatList.map { it.subCatName })
        tapItem(ws, 0)
        waitFor("the frame on the canvas") { ws.binding.frameStickerView.stickerCount == 1 }
        // The added frame is the very instance held as WorkSpaceActivity.editingSticker.
        assertSame(ws.binding.frameStickerView.stickers[0], WorkSpaceActivity.editingSticker)
    }

    @Test
    fun premiumStickersAndFramesStayLocked() {
        val ws = startEditor()
        ws.binding.stickerToolButton.performClick()
        waitFor("the Basic stickers") { ws.bgAdapter?.itemCount == 2 }
        tapItem(ws, 1)                       // "star" is pro
        assertPaywall("sticker-item")
        openFrames(ws)
        tapCategory(ws, 1)                   // "Premium Frames": one pro frame
        waitFor("the premium frames") { ws.bgAdapter?.itemCount == 1 }
        // Clearing the recorded requests means the next paywall check sees only the request from
        // the frame tap.
        PremiumHelper.getInstance().paywallRequests.clear()
        tapItem(ws, 0)
        assertPaywall("sticker-item")
        goOffline(ws)
        tapItem(ws, 0)
        // Offline, the pro frame shows error_network. The sum confirms that neither canvas gained
        // an item during the whole test.
        assertTrue(showsText(ws, ws.getString(R.string.error_network)))
        assertEquals(0, ws.binding.photoStickerView.stickerCount + ws.binding.frameStickerView.stickerCount)
    }

    @Test
    fun failedDownloadAddsNothing() {
        val ws = startEditor()
        openFrames(ws)
        ContentServer.stop()
        val holder = tapItem(ws, 0)
        // The item's progress view stops being visible when the download ends, whether or not it
        // succeeded.
        waitFor("the download to end") { holder.binding.progress.visibility != android.view.View.VISIBLE }
        assertEquals(0, ws.binding.frameStickerView.stickerCount)
    }

    /** The first frame of the bar, added to the canvas and selected as a tap on it reports. */
    private fun addSelectedFrame(ws: WorkSpaceActivity): DrawableSticker {
        openFrames(ws)
        tapItem(ws, 0)
        waitFor("the frame on the canvas") { ws.binding.frameStickerView.stickerCount == 1 }
        val frame = ws.binding.frameStickerView.stickers[0] as DrawableSticker
        // Calling onStickerSelected directly does what a tap on the frame would report, selecting
        // it without a touch event.
        ws.binding.frameStickerView.stickerListener!!.onStickerSelected(frame)
        return frame
    }

    @Test
    fun selectedFrameIsRecolouredAndReset() {
        val ws = startEditor()
        val frame = addSelectedFrame(ws)
        // A progress of 120 is the green hue. The frame gets a colour filter, and its
        // colorStringName becomes "#00FF00", compared upper-cased.
        ws.binding.colorPickerView.progress = 120   // hue: green
        assertNotNull(frame.drawable.colorFilter)
        assertEquals("#00FF00", frame.colorStringName.uppercase())

        // Reset removes the filter and sets the name to an empty string.
        ws.binding.resetColorButton.performClick()
        assertNull(frame.drawable.colorFilter)
        assertEquals("", frame.colorStringName)
    }

    @Test
    fun menuButtonOpensTheSelectedFramesBarsAndATextureGoesOnTheFrame() {
        val ws = startEditor()
        val frame = addSelectedFrame(ws)
        val plain = frame.drawable
        // With a frame selected, the menu button shows the background category bar. From there,
        // palette colours and textures go onto the frame.
        ws.binding.stickerMenuButton.performClick()
        assertTrue(ws.binding.bgCategoryRecycler.isShown)
        tapBar(ws, 2)                        // the palette
        holderAt(ws.binding.recyclerView, 1).itemView.performClick()
        // The palette colour is written to the frame's colorStringName, in the same hex format the
        // background uses.
        assertEquals(String.format("#%06X", ws.colorNames[1].colorName), frame.colorStringName)
        tapBar(ws, 3)                        // "Plain"
        waitFor("the Plain textures") { ws.frameAdapter?.itemCount == 2 }
        (holderAt(ws.binding.bgRecyclerView, 0) as BgCatMixAdapter.MixItemViewHolder).binding.previewImage.performClick()
        // The texture replaces the frame's drawable object. The background image stays empty,
        // which shows the texture went onto the frame only.
        waitFor("the texture on the frame") { frame.drawable !== plain }
        assertNull(ws.binding.backgroundImage.drawable)
    }
}
