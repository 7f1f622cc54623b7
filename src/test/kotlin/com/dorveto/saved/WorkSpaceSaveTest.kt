/*
 * Checks that saving in the editor writes a PNG of the canvas and a project JSON, then opens
 * SaveStoryLightActivity. It also checks that a preview shows the canvas. Each test starts from
 * startEditor. saveWork returns the Intent the save started, and the tests read the file paths
 * from it. The frame test sets static WorkSpaceActivity fields directly and puts the shape flag
 * back when it is done.
 */
package com.dorveto.saved

import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Environment
import android.view.View
import android.widget.RelativeLayout
import com.dorveto.Activity.PreviewActivity
import com.dorveto.Activity.SaveStoryLightActivity
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.FrameItem
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.File
import java.util.concurrent.TimeUnit

/** The editor's save and preview: PNG in Pictures/<app>, project JSON in app_files/json, then the after-save screen. */
@RunWith(RobolectricTestRunner::class)
class WorkSpaceSaveTest {

    /**
     * NATIVE graphics mode makes Robolectric draw for real, so the saved PNG holds real pixels and
     * the test can read single ones with getPixel.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun saveWritesPngAndJsonAndOpensAfterSaveScreen() {
        val activity = startEditor()
        // A text added with the text tool is selected: its buttons and border show on the canvas.
        activity.binding.textToolButton.performClick()
        ShadowLooper.idleMainLooper()
        val handles = listOf(R.id.deleteButton, R.id.rotateButton, R.id.editButton, R.id.zoom, R.id.imageView22).map { id ->
            val view = activity.textStickers.last().findViewById<View>(id)
            Rect(0, 0, view.width, view.height).also { activity.binding.frameContainer.offsetDescendantRectToMyCoords(view, it) }
        }
        // A text added by the text tool starts out selected, so this save runs with its handles
        // showing.
        val next = saveWork(activity)
        assertEquals(SaveStoryLightActivity::class.java.name, next.component!!.className)

        // The after-save screen gets the PNG's absolute path in the "image" extra.
        val png = File(next.getStringExtra("image")!!)
        val appName = activity.getString(R.string.app_name)
        val pictures = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName)
        assertEquals(pictures, png.parentFile)
        // The name is the app name, then one or more digits, then ".png", for example appName +
        // "1712.png".
        assertTrue(png.name.matches(Regex(appName + "\\d+\\.png")))
        val bitmap = BitmapFactory.decodeFile(png.absolutePath)
        assertEquals(activity.binding.frameContainer.width, bitmap.width)
        assertEquals(activity.binding.frameContainer.height, bitmap.height)
        // The text shows, its buttons, border and dashed frame don't: the template's background is there.
        val background = Color.parseColor("#F4F0E6")
        val border = handles.last()
        // The pixel at each button's centre is the plain background, so the buttons were left out
        // of the saved image.
        for (button in handles.dropLast(1)) assertEquals(background, bitmap.getPixel(button.centerX(), button.centerY()))
        // Every pixel on the border's top row is background, so the border and dashed frame were
        // not drawn.
        for (x in border.left until border.right) assertEquals(background, bitmap.getPixel(x, border.top))
        // At least one pixel along the border's middle row differs from the background; that pixel
        // is the text itself.
        assertTrue((border.left until border.right).any { bitmap.getPixel(it, border.centerY()) != background })

        // The JSON takes the PNG's base name with "png" swapped for "json", so "App12.png" becomes
        // "App12.json" in the json folder.
        val json = File(FileUtils.getJsonDir(activity), png.name.replace("png", "json"))
        assertTrue(json.path.contains("/app_files/json/"))
        val frame = JSONObject(json.readText())
        assertEquals("GoldFrame", frame.getString("id"))
        // isEdit is 1 because this JSON comes from the editor and is meant to be reopened.
        assertEquals(1, frame.getInt("isEdit"))
        val text = frame.getJSONArray("txt").getJSONObject(0)
        assertEquals("Gold Frame", text.getString("txt"))
        // The text box's place, as fractions of the canvas, for the reopen path.
        val box = activity.textStickers[0].layoutParams as RelativeLayout.LayoutParams
        // x is the box's left margin over the canvas width, and w is its width over the canvas
        // width. For example, a margin of 108 on a 1080-wide canvas gives 0.1, checked to within
        // 0.001.
        assertEquals(box.leftMargin.toDouble() / activity.binding.frameContainer.width, text.getDouble("x"), 0.001)
        assertEquals(box.width.toDouble() / activity.binding.frameContainer.width, text.getDouble("w"), 0.001)

        // After the save, the saving dialog is closed, the PNG is passed to the media scanner, and
        // the actionUpdateSaved broadcast has gone out.
        assertFalse((activity.savingDialog!!.dialog as Dialog).isShowing)
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(png.absolutePath))
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any { it.action == Constants.actionUpdateSaved })
    }

    @Test
    fun aFrameOrShapeSaveGoesPastAnEmptyFrameEntryOrNoFrame() {
        val activity = startEditor()
        val layer = activity.binding.frameStickerView
        // Waits until the frame layer holds a sticker; it may not have one right after startup.
        waitFor { layer.stickerCount > 0 }
        // The first frame sticker is selected through the layer's own listener before the test
        // touches currentFrame, which the next line dereferences with !!.
        layer.stickerListener!!.onStickerSelected(layer.getStickerAt(0)!!)
        // Puts a null entry at the front of frm and appends an entry whose frmName is null, parsed
        // with the app's own Gson. The save must step over both and still reach the after-save
        // screen.
        WorkSpaceActivity.currentFrame!!.frm.add(0, null)
        WorkSpaceActivity.currentFrame!!.frm.add(Constants.AppUtils.createGson().fromJson("{\"frmName\":null}", FrameItem.FRMItem::class.java))
        assertEquals(SaveStoryLightActivity::class.java.name, saveWork(activity).component!!.className)
        assertFalse((activity.savingDialog!!.dialog as Dialog).isShowing)

        // These are static flags. Here the save runs in shape mode with no current frame.
        WorkSpaceActivity.isFrameMode = false
        WorkSpaceActivity.isShapeMode = true
        WorkSpaceActivity.currentFrame = null
        assertEquals(SaveStoryLightActivity::class.java.name, saveWork(activity).component!!.className)
        // isShapeMode is static, so the test sets it back for the tests that run after it.
        WorkSpaceActivity.isShapeMode = false
    }

    @Test
    fun previewShowsTheCanvas() {
        val activity = startEditor()
        activity.binding.previewButton.performClick()
        // nextStartedActivity returns the Intent that the preview click recorded.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, intent.component!!.className)
        // The preview is built from that exact Intent, so it gets whatever the editor passed
        // along.
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
        // The picture may arrive after setup, so the test waits for the drawable before checking
        // it.
        waitFor { preview.binding.imageView3.drawable != null }
        assertNotNull(preview.binding.imageView3.drawable)
    }
}
