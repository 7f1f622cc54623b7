/*
 * Robolectric tests of the sticker editor, using native graphics on a 360 by 760 dp screen. Each
 * test starts from cleared static editor state. It then opens either a blank editor or one built
 * from a template folder of JSON and PNGs written into the app's images directory, waiting while
 * the frame and shape layers load off the main thread. Touches are synthesised as MotionEvents at
 * points taken from the sticker's own geometry. Results are read from the stickers, the shared
 * currentFrame data and view visibility, and some tests save screenshots.
 */
package com.dorveto.editor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AlertDialog
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import com.dorveto.bgstickers.holderAt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stickers.DrawableSticker
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/** The editor: blank from the home, a downloaded template with its layers, sticker touch, colours that follow the selection, back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
class WorkSpaceActivityTest {

    @Before
    fun clearEditorState() {
        // These fields are static and outlive each activity, so a previous test's frame, selection
        // or mode would otherwise leak into this one.
        WorkSpaceActivity.currentFrame = null
        WorkSpaceActivity.editingSticker = null
        WorkSpaceActivity.selectedSticker = null
        WorkSpaceActivity.isFrameMode = false
        WorkSpaceActivity.isShapeMode = false
        WorkSpaceActivity.isBlendMode = false
        // The native runtime sets up its JNI class references on first use, with the JNIEnv of the
        // test thread: a layer task decoding first, on its own thread, aborts the JVM.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
    }

    private fun start(intent: Intent): WorkSpaceActivity {
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views are laid out.
        val activity = Robolectric.buildActivity(WorkSpaceActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        // Also runs UI tasks posted with a delay, so the editor's deferred setup has finished
        // before the test looks.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
        return activity
    }

    /** The layer tasks decode on Dispatchers.Default and post back to the main looper. */
    private fun waitFor(condition: () -> Boolean) {
        // Tries at most 100 times at 20 ms, about two seconds; unlike the shared waitFor, it
        // returns without failing, leaving a timeout to the caller's assertions.
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    /**
     * item names the template folder, and isBlank false asks the editor to load that template
     * rather than a blank canvas.
     */
    private fun templateIntent(id: String) = Intent(RuntimeEnvironment.getApplication(), WorkSpaceActivity::class.java)
        .putExtra("item", id).putExtra("isBlank", false)

    /** Writes an unzipped template the way ImageDownloader leaves it: images/<id>/<id>.json and its PNGs. */
    private fun writeTemplate(id: String) {
        // Both PNGs and the JSON go into one folder named by the id, under the app's images
        // directory.
        val dir = File(FileUtils.getImagesDir(RuntimeEnvironment.getApplication()), id).apply { mkdirs() }
        png(File(dir, "frame.png"), Color.rgb(200, 150, 0))
        png(File(dir, "shape.png"), Color.rgb(0, 120, 200))
        // Positions and sizes are fractions of the canvas, and img names a PNG in the folder
        // without its extension. For example, the frame's x of 0.1 and w of 0.4 put its centre at
        // 0.3 of the width, which the template test checks. The bg colour is the one the colour
        // tests expect to stay unchanged.
        File(dir, "$id.json").writeText(
            """{"data":{"id":"$id","bg":[{"clr":"#F4F0E6"}],
              "frm":[{"img":"frame","frmName":"frame","type":0,"x":0.1,"y":0.05,"w":0.4,"h":0.2}],
              "shp":[{"img":"shape","shpName":"shape","x":0.4,"y":0.6,"w":0.4,"h":0.2}],
              "txt":[{"txt":"Summer Party","clr":"#0277BD","font":"","align":"1","x":0.1,"y":0.4,"w":0.8,"h":0.12}]}}"""
        )
    }

    private fun png(file: File, color: Int) {
        // A 120 by 80 solid fill is enough for each layer to decode and draw a sticker.
        val bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the test's working directory.
        File("target/screens").mkdirs()
        FileOutputStream(File("target/screens", name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // The event's down time and event time are both now, and it goes through the view's normal
        // dispatch, including any touch listener.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    private fun drag(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY)
        // The midpoint move gives the view an intermediate step instead of one jump to the end.
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2)
        touch(view, MotionEvent.ACTION_MOVE, toX, toY)
        touch(view, MotionEvent.ACTION_UP, toX, toY)
    }

    @Test
    fun createNewOnTheHomeOpensABlankEditor() {
        Constants.lastClickTime = 0
        // Here the home is fully set up, not only created, before Create is tapped.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.binding.contentLayout1.performClick()
        val ws = start(shadowOf(home).nextStartedActivity)

        // The blank frame stores its background colour in lower case, unlike the template's, which
        // stays upper case as checked below.
        assertEquals("#f4f0e6", WorkSpaceActivity.currentFrame!!.bg[0]!!.clr)
        assertEquals(0, ws.stickerLayers().sumOf { it.stickerCount })
        assertTrue(ws.textStickers.isEmpty())
        assertEquals(View.VISIBLE, ws.binding.firstToolsLayout.visibility)
        screenshot(ws, "editor-blank.png")
    }

    @Test
    fun aDownloadedTemplateOpensWithItsLayers() {
        val ws = openSample()

        assertEquals("EditorSample", WorkSpaceActivity.currentFrame!!.id)
        assertEquals(1, ws.binding.frameStickerView.stickerCount)
        assertEquals(1, ws.binding.shapeStickerView.stickerCount)
        assertEquals(listOf("Summer Party"), ws.textStickers.map { it.text })
        // The frame item sits at its place: left 0.1 and width 0.4 of the canvas.
        val frame = ws.binding.frameStickerView.getStickerAt(0)!!
        // Centre x is (0.1 + 0.4 / 2) times the width, which is 0.3 times the width; the 2 px
        // tolerance absorbs rounding.
        assertEquals(ws.binding.frameContainer.width * 0.3f, frame.getCenterPoint().x, 2f)
        assertEquals(ws.binding.frameContainer.width * 0.4f, frame.getCurrentWidth(), 2f)
        screenshot(ws, "editor-template.png")
    }

    @Test
    fun aStickerIsSelectedMovedScaledRotatedDuplicatedAndDeleted() {
        val ws = openSample()
        val canvas = ws.binding.frameContainer
        val layer = ws.binding.frameStickerView
        val sticker = layer.getStickerAt(0) as DrawableSticker
        val c = sticker.getCenterPoint()

        // Select: a tap on it.
        touch(canvas, MotionEvent.ACTION_DOWN, c.x, c.y)
        touch(canvas, MotionEvent.ACTION_UP, c.x, c.y)
        // A tap at the centre selects the sticker, makes it the editor's editing sticker and shows
        // the sticker options.
        assertTrue(sticker.selected)
        assertEquals(sticker, WorkSpaceActivity.editingSticker)
        assertEquals(View.VISIBLE, ws.binding.stickerOptionsView.visibility)

        // Move: dragged by (30, 20).
        drag(canvas, c.x, c.y, c.x + 30, c.y + 20)
        // The centre follows the drag by (30, 20), within 1 px.
        assertEquals(c.x + 30, sticker.getCenterPoint().x, 1f)
        assertEquals(c.y + 20, sticker.getCenterPoint().y, 1f)

        // Scale and rotate: the bottom-right handle dragged out and round.
        val width = sticker.getCurrentWidth()
        // getBoundPoints is read as x,y pairs of the corners: pair 0 is top-left (delete), pair 1
        // is top-right (duplicate) and indexes 6 and 7 are the bottom-right handle.
        val p = sticker.getBoundPoints()
        val m = sticker.getCenterPoint()
        // The target puts the corner 1.5 times as far from the centre in x and half as far in y,
        // plus 40 px down, which both enlarges and turns the sticker.
        drag(canvas, p[6], p[7], m.x + (p[6] - m.x) * 1.5f, m.y + (p[7] - m.y) * 0.5f + 40)
        assertTrue(sticker.getCurrentWidth() > width)
        assertNotEquals(0f, sticker.getCurrentAngle(), 0.5f)

        // Duplicate: the top-right handle adds a copy and its frm entry.
        tapHandle(canvas, sticker, 1)
        // The copy joins the same layer and currentFrame.frm gains its entry, so both counts rise
        // together.
        assertEquals(2, layer.stickerCount)
        assertEquals(2, WorkSpaceActivity.currentFrame!!.frm.size)

        // Delete: the top-left handle of the selected sticker removes it and its entry.
        tapHandle(canvas, sticker, 0)
        assertEquals(1, layer.stickerCount)
        assertFalse(layer.stickers.contains(sticker))
        assertEquals(1, WorkSpaceActivity.currentFrame!!.frm.size)
        assertEquals(View.GONE, ws.binding.stickerOptionsView.visibility)
    }

    /** The sample template opened, its frame and shape loaded. */
    private fun openSample(): WorkSpaceActivity {
        writeTemplate("EditorSample")
        val ws = start(templateIntent("EditorSample"))
        // Waits for both image layers, because the tests index sticker 0 on each of them.
        waitFor { ws.binding.frameStickerView.stickerCount > 0 && ws.binding.shapeStickerView.stickerCount > 0 }
        return ws
    }

    /** A tap on [sticker] on the canvas; the sticker is returned. */
    private fun tap(ws: WorkSpaceActivity, sticker: DrawableSticker): DrawableSticker {
        val c = sticker.getCenterPoint()
        touch(ws.binding.frameContainer, MotionEvent.ACTION_DOWN, c.x, c.y)
        touch(ws.binding.frameContainer, MotionEvent.ACTION_UP, c.x, c.y)
        return sticker
    }

    /** Taps swatch [pos] of the palette; its colour as the layers record it. */
    private fun tapPalette(ws: WorkSpaceActivity, pos: Int): String {
        holderAt(ws.binding.colorRecyclerView, pos).itemView.performClick()
        // Formats swatch pos's colorName as # followed by at least six upper-case hex digits, the
        // form compared against the sticker and its entry.
        return String.format("#%06X", ws.colorNames[pos].colorName)
    }

    /** Taps handle [i] (0 delete, 1 duplicate) of the selected [sticker] on its [layer]. */
    private fun tapHandle(layer: View, sticker: DrawableSticker, i: Int) {
        val p = sticker.getBoundPoints()
        // Handle i's position is the i-th x,y pair of the bound points.
        touch(layer, MotionEvent.ACTION_DOWN, p[2 * i], p[2 * i + 1])
        touch(layer, MotionEvent.ACTION_UP, p[2 * i], p[2 * i + 1])
        // Runs work the handle posted, so the counts and visibility are settled before the
        // caller's asserts.
        ShadowLooper.idleMainLooper()
    }

    /**
     * The cast fails if the background view no longer holds a plain colour.
     */
    private fun backgroundColor(ws: WorkSpaceActivity) = (ws.binding.backgroundImage.background as ColorDrawable).color

    @Test
    fun aSelectedFrameTakesThePaletteColourAndTheBackgroundStays() {
        val ws = openSample()
        val frame = tap(ws, ws.binding.frameStickerView.getStickerAt(0) as DrawableSticker)
        val colour = tapPalette(ws, 1)
        // The swatch colours only the selected frame and its frm entry; the bg entry and the drawn
        // background keep the template colour.
        assertEquals(colour, frame.colorStringName)
        assertEquals(colour, WorkSpaceActivity.currentFrame!!.frm[0]!!.clr)
        assertEquals("#F4F0E6", WorkSpaceActivity.currentFrame!!.bg[0]!!.clr)
        assertEquals(Color.parseColor("#F4F0E6"), backgroundColor(ws))
    }

    @Test
    fun aSelectedShapeTakesThePaletteColourAndTheBackgroundStays() {
        val ws = openSample()
        val shape = tap(ws, ws.binding.shapeStickerView.getStickerAt(0) as DrawableSticker)
        val colour = tapPalette(ws, 1)
        assertEquals(colour, shape.colorStringName)
        assertEquals(colour, WorkSpaceActivity.currentFrame!!.shp[0]!!.clr)
        assertEquals(Color.parseColor("#F4F0E6"), backgroundColor(ws))
    }

    @Test
    fun aCopiedShapeTakesThePaletteColourInItsOwnEntry() {
        val ws = openSample()
        val layer = ws.binding.shapeStickerView
        tapHandle(layer, tap(ws, layer.getStickerAt(0) as DrawableSticker), 1)
        val copy = layer.getStickerAt(1) as DrawableSticker
        // The copy is selected through the layer's listener rather than by a touch.
        layer.stickerListener!!.onStickerSelected(copy)
        val colour = tapPalette(ws, 1)
        // shp now holds the original and then the copy; the copy's entryIndex links it to its
        // entry, so only that entry takes the colour and the original's clr stays empty.
        val (shape, copied) = WorkSpaceActivity.currentFrame!!.shp
        assertEquals(copy.entryIndex, copied!!.index)
        assertEquals(colour, copied.clr)
        assertEquals("", shape!!.clr)
    }

    @Test
    fun resetWithTheSelectedFrameOrShapeDeletedLeavesItsCopy() {
        val ws = openSample()
        for (layer in listOf(ws.binding.frameStickerView, ws.binding.shapeStickerView)) {
            val sticker = tap(ws, layer.getStickerAt(0) as DrawableSticker)
            // Duplicates and then deletes the selected original; reset must then leave only the
            // copy and not bring back the deleted sticker.
            tapHandle(layer, sticker, 1)
            tapHandle(layer, sticker, 0)
            ws.binding.resetColorButton.performClick()
            assertEquals(1, layer.stickerCount)
            assertFalse(layer.stickers.contains(sticker))
        }
    }

    @Test
    fun aSelectedTextTakesTheHslColour() {
        val ws = openSample()
        val frame = tap(ws, ws.binding.frameStickerView.getStickerAt(0) as DrawableSticker)
        val text = ws.textStickers[0]
        // Touching the text's drag view selects the text, which moves the colour target away from
        // the frame.
        touch(text.findViewById(R.id.dragView), MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(text.findViewById(R.id.dragView), MotionEvent.ACTION_UP, 10f, 10f)
        // The bar's progress is taken as a hue in degrees, so 120 must give pure green.
        ws.binding.colorPickerView.progress = 120   // hue: green
        assertEquals(Color.GREEN, text.textView.currentTextColor)
        // The frame's colour stays empty, showing the hue went only to the text.
        assertEquals("", frame.colorStringName)
        assertEquals(Color.parseColor("#F4F0E6"), backgroundColor(ws))
    }

    @Test
    fun theBackgroundToolTakesThePaletteBackFromTheFrame() {
        val ws = openSample()
        val frame = tap(ws, ws.binding.frameStickerView.getStickerAt(0) as DrawableSticker)
        // The background tool takes the palette from the selected frame: the swatch colours the bg
        // entry and the background view, and the frame gets nothing.
        ws.binding.backgroundToolButton.performClick()
        val colour = tapPalette(ws, 1)
        assertEquals(colour, WorkSpaceActivity.currentFrame!!.bg[0]!!.clr)
        assertEquals(ws.colorNames[1].colorName, backgroundColor(ws))
        assertEquals("", frame.colorStringName)
    }

    /** The canvas's bottom edge is at or above the tool panel's top edge, in window pixels. */
    private fun assertToolsBelowCanvas(ws: WorkSpaceActivity) {
        ShadowLooper.idleMainLooper()
        val canvas = IntArray(2).also { ws.binding.frameContainer.getLocationInWindow(it) }
        val tools = IntArray(2).also { ws.binding.bottomToolbar.getLocationInWindow(it) }
        // On failure, the message shows the canvas's bottom edge and the tools' top edge.
        assertTrue("${canvas[1] + ws.binding.frameContainer.height} > ${tools[1]}", canvas[1] + ws.binding.frameContainer.height <= tools[1])
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theToolsLeaveTheCanvasFreeWithATextOrAFrameSelectedAndBlank() {
        val ws = openSample()
        val height = ws.binding.frameContainer.height
        assertEquals(View.VISIBLE, ws.binding.textControlsLayout.visibility)   // the template's text is selected
        assertToolsBelowCanvas(ws)
        tap(ws, ws.binding.frameStickerView.getStickerAt(0) as DrawableSticker)
        assertEquals(View.VISIBLE, ws.binding.stickerOptionsView.visibility)
        assertToolsBelowCanvas(ws)
        // Selecting a sticker must not shrink the canvas to make room for the options panel.
        assertEquals(height, ws.binding.frameContainer.height)
        // A blank editor on the same screen must also keep its tools below the canvas.
        assertToolsBelowCanvas(start(Intent(RuntimeEnvironment.getApplication(), WorkSpaceActivity::class.java)))
    }

    @Test
    fun backOffersDiscardAndLeaves() {
        val ws = start(Intent(RuntimeEnvironment.getApplication(), WorkSpaceActivity::class.java))
        // Back goes through the dispatcher, so the editor's callback runs and shows the discard
        // dialog.
        ws.onBackPressedDispatcher.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Negative keeps editing: the dialog closes and the editor stays open, while positive
        // below discards and finishes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        assertFalse(ws.isFinishing)

        ws.onBackPressedDispatcher.onBackPressed()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(ws.isFinishing)
    }

    @Test
    fun aMissingTemplateFolderOpensNoLayers() {
        // No folder was written for this id, so no frame loads and the editor stays open and
        // empty.
        val ws = start(templateIntent("NotDownloaded"))
        assertNull(WorkSpaceActivity.currentFrame)
        assertEquals(0, ws.stickerLayers().sumOf { it.stickerCount })
        assertTrue(ws.textStickers.isEmpty())
        assertFalse(ws.isFinishing)
    }

    @Test
    fun aLayerWhoseImageIsMissingIsLeftOutAndTheRestLoad() {
        writeTemplate("EditorSample")
        File(FileUtils.getImagesDir(RuntimeEnvironment.getApplication()), "EditorSample/frame.png").delete()
        val ws = start(templateIntent("EditorSample"))
        waitFor { ws.binding.shapeStickerView.stickerCount > 0 }
        // After the shape layer fills, a further 300 ms gives a late frame task time to post
        // before asserting that none arrived.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals(0, ws.binding.frameStickerView.stickerCount)
        assertEquals(1, ws.binding.shapeStickerView.stickerCount)
        assertEquals(1, ws.textStickers.size)
    }

    @Test
    fun theToolsOpenTheirPanels() {
        val ws = start(Intent(RuntimeEnvironment.getApplication(), WorkSpaceActivity::class.java))
        // In a blank editor, the text tool adds one text sticker and its txt entry to the new
        // current frame.
        ws.binding.textToolButton.performClick()
        assertEquals(1, ws.textStickers.size)
        assertEquals(1, WorkSpaceActivity.currentFrame!!.txt.size)

        ws.binding.backgroundToolButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, ws.binding.toolOptionsLayout.visibility)
        assertTrue(ws.binding.bgCategoryRecycler.isShown)
        // The background bar lists at least three category rows.
        assertTrue(ws.binding.bgCategoryRecycler.adapter!!.itemCount >= 3)
        screenshot(ws, "editor-tools-background.png")

        ws.binding.frameToolButton.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(ws.binding.recyclerView1.isShown)
        assertNotNull(ws.binding.recyclerView1.adapter)
    }
}
