/*
 * Tests the editor's text boxes and font setup under a 360×640 dp xxhdpi configuration. Each
 * editor test first waits for the application to finish unpacking fonts1.zip, which a preference
 * value marks, then starts WorkSpaceActivity with currentFrame cleared. addText presses the text
 * tool and returns the newest TextStickerView2, and entryOf finds the frame's txt entry whose
 * index matches that box's tag. Assertions compare the view with that entry, so every change to a
 * box must reach both. Tool lists are laid out by hand so their rows can be clicked, and touches
 * go straight to a box's handles.
 */
package com.dorveto.text

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorveto.Activity.TextWorkSpaceActivity
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Application.MyApplication
import com.dorveto.Model.BGCatMixList
import com.dorveto.Model.FrameItem
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import com.dorveto.db.FontTable
import com.dorveto.db.FontTypeTable
import com.reactiveandroid.query.Select
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import textedit.TextStickerView2
import java.io.File
import java.io.FileOutputStream

/**
 * The editor's text boxes: add, edit in TextWorkSpaceActivity, font / colour / alignment,
 * texture, move and delete; and fonts1.zip unpacked and scanned at the application's start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class TextEditorTest {

    /**
     * Read each time from the Robolectric application, which is the one under test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** MyApplication.onCreate unpacks fonts1.zip in the background; its end writes UPDATE_FONT. */
    private fun waitForFonts() {
        // The preferences file is named from the package name, with dots turned to underscores and
        // lowercased.
        val prefs = context.getSharedPreferences(context.packageName.replace(".", "_").lowercase(), Context.MODE_PRIVATE)
        // Up to 400 rounds of 25 ms, about ten seconds, running posted tasks in each round.
        repeat(400) {
            ShadowLooper.idleMainLooper()
            // The value equals minCountOne once the unpacking and scan have finished.
            if (prefs.getInt(Constants.updateFont, 0) == Constants.minCountOne) return
            Thread.sleep(25)
        }
        // fail throws when the loop ends without the marker.
        fail("fonts1.zip was not unpacked and scanned")
    }

    private fun startEditor(intent: Intent? = null): WorkSpaceActivity {
        waitForFonts()
        Constants.lastClickTime = 0
        // Cleared before each start, so the editor does not open with a frame left in the static
        // field.
        WorkSpaceActivity.currentFrame = null
        // Without an intent the editor starts blank; with one, it reads extras such as a template
        // frame.
        val controller = if (intent == null) Robolectric.buildActivity(WorkSpaceActivity::class.java)
            else Robolectric.buildActivity(WorkSpaceActivity::class.java, intent)
        val ws = controller.setup().get()
        // Idling runs the layout and setup work the start posted.
        ShadowLooper.idleMainLooper()
        return ws
    }

    /** The editor's text tool adds one text box; it is returned with its txt entry. */
    private fun addText(ws: WorkSpaceActivity): TextStickerView2 {
        ws.binding.textToolButton.performClick()
        ShadowLooper.idleMainLooper()
        // New boxes are appended, so last() is the one just added.
        return ws.textStickers.last()
    }

    /**
     * Compares the string forms of index and tag; first throws if no entry has the box's tag.
     */
    private fun entryOf(sticker: TextStickerView2) =
        WorkSpaceActivity.currentFrame!!.txt.first { it!!.index.toString() == sticker.tag.toString() }!!

    /** Lays out a list of the text tools so its rows exist, and clicks row [position]. */
    private fun clickRow(list: RecyclerView, position: Int) {
        // Laid out 2000 px wide, so rows up to the clicked position exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2000, 200)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        // metaState is 0. The event comes from obtain's pool, so it is recycled after dispatch.
        val event = MotionEvent.obtain(time, time, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun fontsAreUnpackedScannedAndListed() {
        val ws = startEditor()
        val dir = FileUtils.getFontsDir(context)
        // Each style is unpacked as its own file, named with family and style.
        assertTrue(File(dir, "Roboto Regular.ttf").exists())
        assertTrue(File(dir, "Roboto Bold.ttf").exists())
        // single() fails unless exactly one Roboto row exists; its style rows are linked through
        // fontId.
        val roboto = Select.from(FontTable::class.java).where("fontName = ?", "Roboto").fetch().single()
        val types = Select.from(FontTypeTable::class.java).where("fontId = ?", roboto.id).fetch()
        assertEquals(setOf("Regular", "Bold"), types.map { it.typeName }.toSet())

        addText(ws)
        val list = ws.findViewById<RecyclerView>(R.id.fontRecyclerView)
        // The font list shows one row per style, two here.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(setOf("Roboto Regular", "Roboto Bold"), MyApplication.instance.fontNameItems.map { it.fontName }.toSet())
    }

    @Test
    fun addingTextShowsABoxOnTheCanvas() {
        val ws = startEditor()
        val sticker = addText(ws)
        assertSame(ws.binding.textContainer, sticker.parent)
        // A new box starts with the placeholder text, in both the view and the frame entry.
        assertEquals(ws.getString(R.string.type_here), sticker.text)
        assertEquals(ws.getString(R.string.type_here), entryOf(sticker).txt)
        // The new box becomes the selected one, and the text controls show.
        assertEquals(sticker.tag.toString(), ws.selectedStickerTag)
        assertEquals(View.VISIBLE, ws.binding.textControlsLayout.visibility)
        assertTrue(sticker.layoutParams.width > 0)
    }

    @Test
    fun editingInTextWorkSpaceChangesTheText() {
        val ws = startEditor()
        val sticker = addText(ws)
        sticker.findViewById<View>(R.id.editButton).performClick()
        // Started for a result; the request intent is kept to deliver that result later.
        val request = shadowOf(ws).nextStartedActivityForResult.intent
        assertEquals(TextWorkSpaceActivity::class.java.name, request.component!!.className)

        val editor = Robolectric.buildActivity(TextWorkSpaceActivity::class.java, request).setup().get()
        // The placeholder is shown as an empty field, and done shows only for non-blank text.
        assertEquals("", editor.binding.editText.text.toString())
        assertEquals(View.GONE, editor.binding.doneLayout.visibility)
        editor.binding.editText.setText("Summer sale")
        assertEquals(View.VISIBLE, editor.binding.doneLayout.visibility)
        editor.binding.doneLayout.performClick()
        assertTrue(editor.isFinishing)
        // Done finishes the screen with result code 1.
        assertEquals(1, shadowOf(editor).resultCode)

        // receiveResult passes the editor's code and data to the workspace under the original
        // request.
        shadowOf(ws).receiveResult(request, 1, shadowOf(editor).resultIntent)
        assertEquals("Summer sale", sticker.text)
        assertEquals("Summer sale", entryOf(sticker).txt)
    }

    @Test
    fun leavingTextWorkSpaceWithoutDoneKeepsTheText() {
        val ws = startEditor()
        val sticker = addText(ws)
        sticker.findViewById<View>(R.id.editButton).performClick()
        val request = shadowOf(ws).nextStartedActivityForResult.intent
        val editor = Robolectric.buildActivity(TextWorkSpaceActivity::class.java, request).setup().get()
        // Text of spaces only counts as blank, so done stays hidden.
        editor.binding.editText.setText("   ")
        assertEquals(View.GONE, editor.binding.doneLayout.visibility)
        editor.onBackPressedDispatcher.onBackPressed()
        assertTrue(editor.isFinishing)

        // Whatever code and data back left are passed on; the box keeps its placeholder.
        shadowOf(ws).receiveResult(request, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        assertEquals(ws.getString(R.string.type_here), sticker.text)
    }

    @Test
    fun editingATextWhoseFontIsMissingUsesTheBundledFont() {
        // Built directly with a font name that no table holds; textIndex 7 is an arbitrary index.
        val intent = Intent(context, TextWorkSpaceActivity::class.java)
            .putExtra("font", "No Such Font").putExtra("text", "Hi").putExtra("textIndex", 7)
        val editor = Robolectric.buildActivity(TextWorkSpaceActivity::class.java, intent).setup().get()
        // A typeface is still set, the bundled one.
        assertNotNull(editor.binding.editText.typeface)
        assertEquals("Hi", editor.binding.editText.text.toString())
        assertEquals(View.VISIBLE, editor.binding.doneLayout.visibility)
    }

    @Test
    fun fontColourAndAlignmentChangeTheSelectedBox() {
        val ws = startEditor()
        // Two boxes are added, and the second stays selected, so changes go to it and the first
        // serves to show what is untouched.
        val other = addText(ws)
        val sticker = addText(ws)
        val fonts = ws.findViewById<RecyclerView>(R.id.fontRecyclerView)
        // findPosition gives the row of Roboto Bold in the font adapter.
        clickRow(fonts, ws.fontAdapter!!.findPosition("Roboto Bold"))
        assertEquals("Roboto Bold", sticker.fontName)
        assertEquals("Roboto Bold", entryOf(sticker).font)
        // The view's typeface is the very object the box reports.
        assertSame(sticker.getTypeFace(), sticker.textView.typeface)
        assertEquals("Roboto Regular", other.fontName)

        // Read before the click, so the expected value is that row's own colour.
        val colour = ws.colorNames[3].colorName
        clickRow(ws.findViewById(R.id.textColorRecyclerView), 3)
        assertEquals(colour, sticker.textView.currentTextColor)
        // The entry stores the colour formatted with #%06X.
        assertEquals(String.format("#%06X", colour), entryOf(sticker).clr)
        // Only the selected box takes the colour.
        assertEquals(Color.BLACK, other.textView.currentTextColor)
        assertEquals("#000000", entryOf(other).clr)

        ws.findViewById<View>(R.id.textAlignButton).performClick()
        // The horizontal part of the gravity is masked out. From the new box's starting alignment,
        // one press gives END, stored as "2".
        assertEquals(Gravity.END, sticker.textView.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
        assertEquals("2", entryOf(sticker).align)
        ws.findViewById<View>(R.id.textAlignButton).performClick()
        // A second press gives START, stored as "0".
        assertEquals(Gravity.START, sticker.textView.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
        assertEquals("0", entryOf(sticker).align)
    }

    @Test
    fun aTextureFromTheOpenCategoryPaintsTheText() {
        val ws = startEditor()
        // The texture list reads the open category and its entries, filled by hand here.
        // writeTexture puts a matching PNG in that category's stickers folder.
        ws.currentType = "wood"
        ws.bgCatMixList2.add(BGCatMixList().apply { resName = "oak"; imageType = "png" })
        writeTexture("oak")
        val sticker = addText(ws)

        val textures = ws.findViewById<RecyclerView>(R.id.textTextureRecyclerView)
        // Laid out by hand, like clickRow, so the first row exists to be clicked.
        textures.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        textures.layout(0, 0, 2000, 200)
        textures.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.previewImage).performClick()
        ShadowLooper.idleMainLooper()
        // The texture is drawn through a shader on the text paint; the entry keeps its name and
        // its category.
        assertNotNull(sticker.paint.shader)
        assertEquals("oak", entryOf(sticker).mask)
        assertEquals("wood", entryOf(sticker).maskId)

        // A colour takes the texture off again.
        clickRow(ws.findViewById(R.id.textColorRecyclerView), 2)
        // Picking a colour removes the shader and sets the mask to an empty string.
        assertNull(sticker.paint.shader)
        assertEquals("", entryOf(sticker).mask)
    }

    @Test
    fun theBoxMovesByItsHandleAndIsDeleted() {
        val ws = startEditor()
        val sticker = addText(ws)
        // The box's position is held in its RelativeLayout margins.
        val params = sticker.layoutParams as android.widget.RelativeLayout.LayoutParams
        val left = params.leftMargin
        val top = params.topMargin
        val handle = sticker.findViewById<View>(R.id.dragView)
        // Down at (100, 100) and a move to (130, 120) make a 30 by 20 drag, which moves the
        // margins by the same amounts.
        touch(handle, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(handle, MotionEvent.ACTION_MOVE, 130f, 120f)
        touch(handle, MotionEvent.ACTION_UP, 130f, 120f)
        assertEquals(left + 30, (sticker.layoutParams as android.widget.RelativeLayout.LayoutParams).leftMargin)
        assertEquals(top + 20, (sticker.layoutParams as android.widget.RelativeLayout.LayoutParams).topMargin)

        val tag = sticker.tag.toString()
        // Deleting removes the view, its list entry and its frame entry. It also hides the
        // controls as INVISIBLE, not GONE.
        sticker.findViewById<View>(R.id.deleteButton).performClick()
        assertNull(sticker.parent)
        assertTrue(ws.textStickers.isEmpty())
        assertFalse(WorkSpaceActivity.currentFrame!!.txt.any { it!!.index.toString() == tag })
        assertEquals(View.INVISIBLE, ws.binding.textControlsLayout.visibility)
    }

    @Test
    fun aTurnedBoxGrowsAlongItsOwnSideByTheDragLength() {
        val ws = startEditor()
        val sticker = addText(ws)
        // The rotation is set directly on the view.
        sticker.rotation = 90f
        val height = sticker.height
        val zoom = sticker.findViewById<View>(R.id.zoom)
        // Turned a quarter, a 50 px drag to the left runs along the box's height.
        touch(zoom, MotionEvent.ACTION_DOWN, 200f, 200f)
        touch(zoom, MotionEvent.ACTION_MOVE, 150f, 200f)
        // The 50 px drag adds 100 to the height, twice the drag length, along the turned side.
        assertEquals(height + 100, sticker.layoutParams.height)
    }

    @Test
    fun eachNegativeLineSpacingStepLowersTheSpacingByATenth() {
        val sticker = addText(startEditor())
        // A step of −2 gives 0.8 and −3 gives 0.7, that is 1 + step / 10.
        sticker.lineSpacing = -2
        assertEquals(0.8f, sticker.textView.lineSpacingMultiplier, 0.001f)
        sticker.lineSpacing = -3
        assertEquals(0.7f, sticker.textView.lineSpacingMultiplier, 0.001f)
    }

    /**
     * Writes a blank 8×8 ARGB bitmap as PNG; PNG is lossless, so the quality value has no effect,
     * and use closes the stream.
     */
    private fun writeTexture(name: String) = FileOutputStream(File(FileUtils.getStickersDir(context, "wood"), "$name.png")).use {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }

    @Test
    fun aTemplateTextWhoseColourLacksTheHashShowsAndIsDeletedWithNoFrameSet() {
        val frame = FrameItem(0)
        // The colour is written without a leading #.
        frame.txt.add(FrameItem.TxtItem().apply { txt = "Plain"; font = ""; clr = "FF0000"; align = "1"; w = 0.5f; h = 0.2f })
        // isFromSearch, with the frame as item, makes the editor build its boxes from the frame's
        // txt entries.
        val ws = startEditor(Intent(context, WorkSpaceActivity::class.java).putExtra("isFromSearch", true).putExtra("item", frame))
        ShadowLooper.idleMainLooper()
        val sticker = ws.textStickers.single()
        // "FF0000" is still read as red.
        assertEquals(Color.RED, sticker.textView.currentTextColor)
        // Cleared after loading, so the delete runs with no frame set, and the box must still be
        // removed.
        WorkSpaceActivity.currentFrame = null
        sticker.findViewById<View>(R.id.deleteButton).performClick()
        assertNull(sticker.parent)
        assertTrue(ws.textStickers.isEmpty())
    }

    @Test
    fun aTemplateTextWithAMissingFontLoadsWithTheBundledFontAndItsTexture() {
        val frame = FrameItem(0)
        frame.txt.add(FrameItem.TxtItem().apply {
            txt = "Hello"; font = "Missing Sans"; clr = "#FF0000"; align = "0"; w = 0.5f; h = 0.2f
        })
        frame.txt.add(FrameItem.TxtItem().apply {
            txt = "Oak"; font = "Roboto Bold"; clr = "#000000"; align = "1"; w = 0.5f; h = 0.2f; mask = "oak"; maskId = "wood"
        })
        writeTexture("oak")
        val intent = Intent(context, WorkSpaceActivity::class.java).putExtra("isFromSearch", true).putExtra("item", frame)
        val ws = startEditor(intent)
        ShadowLooper.idleMainLooper()
        // Boxes are created in the order of the frame's txt entries.
        val (hello, oak) = ws.textStickers
        assertEquals("Hello", hello.text)
        assertNotNull(hello.getTypeFace())
        assertEquals(Color.RED, hello.textView.currentTextColor)
        assertSame(ws.binding.textContainer, hello.parent)
        // Hello has no mask and so no shader. Oak names a mask whose texture file was written, and
        // gets one.
        assertNull(hello.paint.shader)
        assertEquals("Oak", oak.text)
        assertNotNull(oak.paint.shader)
    }
}
