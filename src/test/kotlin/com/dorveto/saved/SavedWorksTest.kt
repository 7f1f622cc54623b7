/*
 * Drives the home screen's saved-works page end to end. Works are made by saving the editor's
 * canvas and listed through FakeMediaStore after a scan. Then they are opened, selected, shared,
 * deleted and reopened through the grid, its item menu and the viewer. homeWithTwoWorks and
 * homeOnPageOne build the common start, row and overlay read grid rows, and reopen carries the
 * newest work back into the editor. Most taps follow a second of looper time so they clear the
 * click cooldown.
 */
package com.dorveto.saved

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.MotionEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.core.content.ContextCompat
import app.photos.GalleryFragment2
import app.adapters2.BgCatMixAdapter
import app.sticker.StickerAdapter
import com.dorveto.Activity.ImageActivity
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.FrameItem
import com.dorveto.R
import com.dorveto.Utils.ActionConstants
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import com.dorveto.Utils.PermissionHelper
import com.dorveto.bgstickers.holderAt
import com.dorveto.bgstickers.tapBar
import contentserver.ContentServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stickers.DrawableSticker
import java.io.File
import java.util.concurrent.TimeUnit

/** Home page 1: the saved works, the up button, the viewer, the item menu (share, delete, edit) and reopening in the editor. */
@RunWith(RobolectricTestRunner::class)
class SavedWorksTest {

    /**
     * Installed afresh by each test that needs it; the delete test reads deleteRequests and calls
     * approveDeletes on it.
     */
    private lateinit var media: FakeMediaStore
    /** The two saved PNGs, newest first. */
    private lateinit var works: List<File>

    @After
    fun stopServer() = ContentServer.stop()

    /** Two works saved in the editor (after [edit]) and scanned into the media store, then home on page 1. */
    private fun homeWithTwoWorks(edit: (WorkSpaceActivity) -> Unit = {}): Pair<MainActivity, GalleryFragment2> {
        media = FakeMediaStore.install()
        val editor = startEditor()
        // The lambda runs once, before the first save, so both saved works carry its changes.
        edit(editor)
        val first = File(saveWork(editor).getStringExtra("image")!!)
        // One second of looper time between the saves keeps the second save click outside the
        // first one's cooldown.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val second = File(saveWork(editor).getStringExtra("image")!!)
        works = listOf(second, first)
        // scan must follow the saves, since it lists only the paths handed to the media scanner by
        // then.
        media.scan()
        return homeOnPageOne()
    }

    private fun homeOnPageOne(): Pair<MainActivity, GalleryFragment2> {
        // The user has allowed storage access (page 1 asks for it otherwise).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionHelper.getStoragePermissions().toTypedArray())
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.binding.contentLayout3.performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // Each call pops one intent; draining the queue leaves only starts caused by the test's
        // own taps for later checks.
        while (shadowOf(home).nextStartedActivity != null) Unit // the editor's and home's own starts
        return home to home.pagerAdapter!!.fragments[1] as GalleryFragment2
    }

    /**
     * Only rows the RecyclerView has laid out are found; for any other position the !! throws.
     */
    private fun row(fragment: GalleryFragment2, position: Int): View =
        fragment.binding!!.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView

    private fun streamOf(chooser: Intent): Uri {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra(Intent.EXTRA_STREAM)!!
    }

    @Test
    fun homePageOneListsBothWorks() {
        val (_, fragment) = homeWithTwoWorks()
        assertEquals(works, fragment.files)
        assertEquals(2, fragment.binding!!.recyclerView.adapter!!.itemCount)
        assertEquals(View.GONE, fragment.binding!!.emptyLayout.visibility)
    }

    @Test
    fun tapOpensViewerThatPagesAndShares() {
        val (home, fragment) = homeWithTwoWorks()
        // Tapping row 1, the older work, opens the viewer, which must start on the same index.
        row(fragment, 1).performClick()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ImageActivity::class.java.name, intent.component!!.className)
        val viewer = Robolectric.buildActivity(ImageActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(1, viewer.binding.pager.currentItem)
        // The badge shows while the work's project JSON exists; workWithoutProjectIsNotEditable
        // sees it gone after that JSON is deleted.
        assertEquals(View.VISIBLE, viewer.binding.adBadge.visibility)

        viewer.binding.pager.currentItem = 0
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        viewer.binding.shareButton.performClick()
        val uri = streamOf(shadowOf(viewer).nextStartedActivity)
        assertTrue(uri.path!!.endsWith(works[0].name))
    }

    /** A long press as the finger gives it: down, held past the long-press time, up. */
    private fun longPress(view: View) {
        // obtain(downTime, eventTime, action, x, y, metaState): the down is at time 0 at (1, 1)
        // inside the row. A second of looper time lets the long-press check posted on the down
        // fire before the up at 1000 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1f, 1f, 0))
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }

    private fun overlay(fragment: GalleryFragment2, position: Int): Int =
        row(fragment, position).findViewById<View>(R.id.overlay).visibility

    @Test
    fun longPressSelectsAndTapsThenToggleTheSelection() {
        val (home, fragment) = homeWithTwoWorks()
        longPress(row(fragment, 0))
        assertEquals(listOf(0), fragment.adapter!!.getSelectedItems())
        assertEquals(View.VISIBLE, overlay(fragment, 0))
        // While a selection is active a tap toggles its row instead of opening the viewer.
        row(fragment, 1).performClick()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // The selection is [0, 1] after row 1 is tapped and [1] once row 0 is tapped again, so a
        // tap on a selected row removes it.
        assertEquals(listOf(0, 1), fragment.adapter!!.getSelectedItems())
        row(fragment, 0).performClick()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(listOf(1), fragment.adapter!!.getSelectedItems())
        assertEquals(View.GONE, overlay(fragment, 0))
        assertEquals(View.VISIBLE, overlay(fragment, 1))
        // None of the taps opened the viewer.
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun itemMenuSharesAndDeletes() {
        val (home, fragment) = homeWithTwoWorks()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Opens the row's menu sheet; its edit button shows because the work's project JSON
        // exists.
        row(fragment, 0).findViewById<View>(R.id.menu).performClick()
        var sheet = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.sheetEditButton).visibility)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        sheet.findViewById<View>(R.id.sheetShareButton).performClick()
        assertTrue(streamOf(shadowOf(home).nextStartedActivity).path!!.endsWith(works[0].name))

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        row(fragment, 0).findViewById<View>(R.id.menu).performClick()
        // The sheet's delete opens a second dialog, now the latest; the same button id on it
        // confirms.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sheetDeleteButton).performClick()
        sheet = ShadowDialog.getLatestDialog()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        sheet.findViewById<View>(R.id.sheetDeleteButton).performClick()
        // Android 11+: the media store asks the user; on "Allow" it deletes and the grid reloads.
        assertEquals(1, media.deleteRequests.size)
        // The activity launched the PendingIntent returned by FakeMediaStore.call; its request
        // code is needed to deliver the result.
        val request = shadowOf(home).lastIntentSenderRequest
        // The file and row go first, because the grid reloads when RESULT_OK arrives.
        media.approveDeletes()
        shadowOf(home).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null)
        ShadowLooper.idleMainLooper()
        assertFalse(works[0].exists())
        assertEquals(listOf(works[1]), fragment.files)
        assertEquals(1, fragment.binding!!.recyclerView.adapter!!.itemCount)
    }

    /** The newest work opened for editing from its item menu, in the editor, once its layers have loaded. */
    private fun reopen(home: MainActivity, fragment: GalleryFragment2): WorkSpaceActivity {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        row(fragment, 0).findViewById<View>(R.id.menu).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        sheet.findViewById<View>(R.id.sheetEditButton).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(WorkSpaceActivity::class.java.name, intent.component!!.className)
        // The edit intent must carry save = true and the work's template as a FrameItem.
        assertTrue(intent.getBooleanExtra("save", false))
        @Suppress("DEPRECATION")
        assertEquals("GoldFrame", (intent.getSerializableExtra("item") as FrameItem).id)
        val editor = Robolectric.buildActivity(WorkSpaceActivity::class.java, intent).setup().get()
        waitFor { editor.binding.editModeView.visibility == View.GONE }
        return editor
    }

    @Test
    fun reopeningEditableWorkLoadsItInTheEditor() {
        // A sticker added and the template's frame recoloured (green on the HSL bar) before saving.
        val (home, fragment) = homeWithTwoWorks { editor ->
            ContentServer.start()
            ActionConstants.baseUrl = ContentServer.baseUrl()
            editor.binding.stickerToolButton.performClick()
            // Two items mean the list has loaded; the first is tapped, then the wait is for one
            // sticker on the photo layer.
            waitFor { editor.bgAdapter?.itemCount == 2 }
            (holderAt(editor.binding.itemsRecyclerView, 0) as StickerAdapter.StickerHolder).binding.imageView.performClick()
            waitFor { editor.binding.photoStickerView.stickerCount == 1 }
            // Selecting the frame through its listener points the colour bar at it; progress 120
            // is hue 120°, stored as #00FF00 below.
            editor.binding.frameStickerView.stickerListener!!.onStickerSelected(editor.binding.frameStickerView.stickers[0]!!)
            editor.binding.colorPickerView.progress = 120
        }
        val editor = reopen(home, fragment)
        // The reopened editor loads stickers in the background, so the wait is for the one saved
        // sticker.
        waitFor { editor.binding.photoStickerView.stickerCount == 1 }
        assertEquals("GoldFrame", WorkSpaceActivity.currentFrame!!.id)
        // As saved: the frame in its colour, the sticker, the texts; the layers show once loaded.
        val saved = JSONObject(File(FileUtils.getJsonDir(home), works[0].name.replace("png", "json")).readText())
        val frm = saved.getJSONArray("frm")
        val frame = editor.binding.frameStickerView.stickers.single() as DrawableSticker
        // frm[0] is the recoloured frame; the reopened frame must carry the same colour name and a
        // colour filter.
        assertEquals("#00FF00", frm.getJSONObject(0).getString("clr"))
        assertEquals(frm.getJSONObject(0).getString("clr"), frame.colorStringName)
        assertNotNull(frame.drawable.colorFilter)
        // frm[1] is the sticker added by the edit, matched with the photo layer's single sticker
        // by name.
        assertEquals("dot", frm.getJSONObject(1).getString("img"))
        assertEquals("dot", (editor.binding.photoStickerView.stickers.single() as DrawableSticker).resName)
        val txt = saved.getJSONArray("txt")
        assertEquals((0 until txt.length()).map { txt.getJSONObject(it).getString("txt") }, editor.textStickers.map { it.text })
        for (layer in listOf(editor.binding.frameStickerView, editor.binding.stickerLayout, editor.binding.layersLayout, editor.binding.shapeStickerView))
            assertEquals(View.VISIBLE, layer.visibility)
    }

    @Test
    fun upButtonScrollsBackToTheTop() {
        // Many saved works: the grid scrolls far enough for the "up" button.
        media = FakeMediaStore.install()
        deviceStorage()
        val app = RuntimeEnvironment.getApplication()
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name)).apply { mkdirs() }
        // 100 blank 4×4 PNGs named with the app name plus 1001 to 1100; every number has four
        // digits, so the name sort in scan is also numeric order.
        val paths = (1..100).map { i ->
            File(dir, app.getString(R.string.app_name) + (1000 + i) + ".png").apply { outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
        }
        // The shadow scanner records these paths for scan to read.
        MediaScannerConnection.scanFile(app, paths.toTypedArray(), null, null)
        media.scan()
        val (home, fragment) = homeOnPageOne()
        val list = fragment.binding!!.recyclerView
        // Position 99 is the last of the 100 rows, far enough down for the up button.
        list.scrollToPosition(99)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(home.binding.floatingButton.isShown)

        home.binding.floatingButton.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(0, (list.layoutManager as GridLayoutManager).findFirstVisibleItemPosition())
        assertTrue(home.binding.floatingButton.isOrWillBeHidden)
    }

    @Test
    fun emptyGalleryShowsNotice() {
        // No FakeMediaStore is installed and no storage permission is granted in this test.
        deviceStorage()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.binding.contentLayout3.performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val fragment = home.pagerAdapter!!.fragments[1] as GalleryFragment2
        assertEquals(0, fragment.files.size)
        assertEquals(View.VISIBLE, fragment.binding!!.emptyLayout.visibility)
    }

    @Test
    fun workWithoutProjectIsNotEditable() {
        val (home, fragment) = homeWithTwoWorks()
        // Removes the project JSON of the newest work, named as in the reopen test.
        File(FileUtils.getJsonDir(home), works[0].name.replace("png", "json")).delete()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        row(fragment, 0).findViewById<View>(R.id.menu).performClick()
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.sheetEditButton).visibility)

        // The viewer is opened straight at index 0, the newest work, now without a project file.
        val viewer = Robolectric.buildActivity(ImageActivity::class.java, Intent(home, ImageActivity::class.java).putExtra("index", 0)).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(View.GONE, viewer.binding.adBadge.visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTappedFrameLeavesNoGuidesAndItsTextureIsBackOnReopen() {
        // Filled inside the lambda with the chosen texture's name, to compare after reopening;
        // native graphics make the saved PNG hold real pixels.
        var texture = ""
        val (home, fragment) = homeWithTwoWorks { editor ->
            ContentServer.start()
            ActionConstants.baseUrl = ContentServer.baseUrl()
            val layer = editor.binding.frameStickerView
            // A tap, as the finger gives it: down and up with no move.
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                // Down and up at the layer's centre, with no move between them.
                layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, layer.width / 2f, layer.height / 2f, 0))
            assertEquals(View.GONE, editor.binding.verticalGuideLine.visibility)
            // Kept so the wait below can tell, by identity, when the frame's drawable has been
            // replaced.
            val plain = layer.stickers[0]!!.drawable
            editor.binding.stickerMenuButton.performClick()
            tapBar(editor, 3)                        // "Plain"
            waitFor { editor.frameAdapter?.itemCount == 2 }
            texture = editor.bgCatMixList2[0].resName
            (holderAt(editor.binding.bgRecyclerView, 0) as BgCatMixAdapter.MixItemViewHolder).binding.previewImage.performClick()
            waitFor { layer.stickers[0]!!.drawable !== plain }
        }
        val png = BitmapFactory.decodeFile(works[0].path)
        val guide = ContextCompat.getColor(home, R.color.colorPrimary)
        // Counts the saved PNG's pixels in the primary colour used for the guides; none may have
        // been drawn into the saved image.
        assertEquals(0, (0 until png.width).sumOf { x -> (0 until png.height).count { png.getPixel(x, it) == guide } })

        val frame = reopen(home, fragment).binding.frameStickerView.stickers.single() as DrawableSticker
        // The reopened frame must carry the chosen texture as its mask.
        assertEquals(texture, frame.maskName)
        assertTrue(frame.hasMask)
    }
}
