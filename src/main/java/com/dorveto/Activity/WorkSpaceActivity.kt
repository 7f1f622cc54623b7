package com.dorveto.Activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapters2.BgCatAdapter
import app.adapters2.BgCatMixAdapter
import app.adapters2.BgCategoryAdapter
import app.adapters2.ColorAdapter
import app.adapters2.FontNameAdapter
import app.listeners.BaseShareActivity
import app.listeners.DismissDialogListener
import app.listeners.InitialLayoutListener
import app.listeners.PrimaryStickerListener
import app.listeners.ResetWorkspaceDialogListener
import app.listeners.SecondaryStickerListener
import app.listeners.ShapeStickerListener
import app.listeners.StickerCenterRunnable
import app.listeners.WorkSpaceClickListener
import app.listeners.WorkSpaceStickerListener
import app.listeners.WorkspaceAction
import app.listeners.WorkspaceAnimationRunnable
import app.listeners.WorkspaceSetupTask
import app.sticker.StickerAdapter
import app.ui.ActivityWorkSpaceBinding
import com.dorveto.Model.BGCatList
import com.dorveto.Model.BGCatMixList
import com.dorveto.Model.ColorNameItem
import com.dorveto.Model.DataX
import com.dorveto.Model.FrameItem
import com.dorveto.R
import com.dorveto.Utils.CoroutineAsyncTask
import com.dorveto.Utils.FileUtils
import com.dorveto.View.CircleProgressbar
import com.dorveto.stickertext.TextStickerView
import com.google.gson.Gson
import org.json.JSONObject
import stickers.DrawableSticker
import textedit.TextStickerView2
import kotlinx.coroutines.d0_2
import java.io.File

/**
 * The editor: a canvas of background, frame, shape and text layers, with the tool panels that
 * change them.
 */
class WorkSpaceActivity : BaseShareActivity() {

    lateinit var binding: ActivityWorkSpaceBinding

    /** Set when anything on the canvas changed, so back asks before discarding. */
    var fontChanged = false
    var colorNames = ArrayList<ColorNameItem>()
    /** Set once the colour palette has been filled. */
    var hasStoragePermission = false
    var textStickers = ArrayList<TextStickerView2>()
    var selectedStickerTag = ""
    /** Templates for the entries of new texts, frames and shapes. */
    var textJson = JSONObject(Gson().toJson(FrameItem.TxtItem()))
    var frameJson = JSONObject(Gson().toJson(FrameItem.FRMItem()))
    var shapeJson = JSONObject(Gson().toJson(FrameItem.ShpItem()))
    /** The font list of the text tools. */
    var stickerView: FontNameAdapter? = null
    var frameSticker: DrawableSticker? = null
    var overlaySticker: DrawableSticker? = null
    var currentFrameIndex = 0
    var lastOpacity = 0
    var currentType = ""

    var bgCatList = ArrayList<BGCatList>()
    var stickerCatList = ArrayList<BGCatList>()
    var bgCatMixList = ArrayList<BGCatMixList>()
    var bgCatMixList2 = ArrayList<BGCatMixList>()
    var backgroundItems: ArrayList<DataX>? = ArrayList()
    var bgData: ArrayList<DataX>? = ArrayList()
    var bgAdapter: StickerAdapter? = null
    var bgAdapter2: BgCatAdapter? = null
    var canvasView: BgCategoryAdapter? = null
    var frameAdapter: BgCatMixAdapter? = null
    var colorPanel: BgCatMixAdapter? = null
    var adapter2: BgCatMixAdapter? = null
    var adapter3: BgCatMixAdapter? = null
    var contentAdapter: RecyclerView.Adapter<*>? = null

    @JvmField
    var outputFile: File? = null
    var savingDialog: ProgressHelper? = ProgressHelper()
    var bgTableHolder: ProgressHelper? = ProgressHelper()
    var progressHelper: ProgressHelper? = ProgressHelper()

    /** Shows the image picker tip, hides it, and hides the toast. */
    lateinit var adListener2: Runnable
    lateinit var dialogHelper: Runnable
    lateinit var fontListener: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWorkSpaceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        adListener2 = WorkspaceSetupTask(this, 0)
        dialogHelper = WorkspaceAnimationRunnable(this, 1)
        fontListener = WorkspaceAction(this, 1)

        binding.frameStickerView.stickerListener = PrimaryStickerListener(this)
        binding.photoStickerView.stickerListener = SecondaryStickerListener(this)
        binding.textStickerView.stickerListener = WorkSpaceStickerListener(this)
        binding.shapeStickerView.stickerListener = ShapeStickerListener(this)
        binding.frameContainer.viewTreeObserver.addOnGlobalLayoutListener(InitialLayoutListener(this))
        binding.backButton.setOnClickListener { handleBackPress() }
        binding.resetColorButton.setOnClickListener(WorkSpaceClickListener(this, 0))
        binding.closePanelButton.setOnClickListener(WorkSpaceClickListener(this, 1))
    }

    /** A dialog shown while the editor works, with its progress bar. */
    class ProgressHelper {
        var activity: Activity? = null
        var dialog: Any? = null
        var progressBar: Any? = null

        fun dismissDialog() {
            try {
                (dialog as android.app.Dialog?)?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun addColorName(name: Int, id: String) {
        val item = ColorNameItem()
        item.colorName = name
        item.colorString = id
        colorNames.add(item)
    }

    /** The sticker layers, bottom to top. */
    fun stickerLayers() = arrayOf(binding.frameStickerView, binding.photoStickerView, binding.textStickerView, binding.shapeStickerView)

    /** Deselects the stickers of every layer and hides their controls. */
    fun deselectAllStickers() {
        for (view in stickerLayers()) {
            for (sticker in view.stickers) sticker?.selected = false
            view.setShowIcons(false)
            view.setShowBorder(false)
            view.invalidate()
        }
        binding.stickerOptionsView.visibility = View.GONE
    }

    fun setFirstToolVisible(visible: Boolean) {
        binding.firstToolsLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSecondToolVisible(visible: Boolean) {
        binding.secondToolLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTextToolsVisible(visible: Boolean) {
        // text
    }

    fun openTextEditor(sticker: TextStickerView2, tag: String) {
        // text
    }

    fun addTextSticker(sticker: TextStickerView2, index: Int) {
        // text
    }

    fun selectTextSticker(sticker: TextStickerView2, tag: String) {
        // text
    }

    fun clearTextSelection() {
        // text
    }

    fun resetTextItems() {
        // text
    }

    fun loadTextMask(
        position: Int, category: String, progressbar: CircleProgressbar, imageView: ImageView,
        textView: TextView, layout: ConstraintLayout, item: BGCatMixList, lockView: ImageView
    ) {
        // text
    }

    fun loadSingleSticker(
        position: Int, category: String, progressbar: CircleProgressbar, imageView: ImageView,
        textView: TextView, layout: ConstraintLayout, item: BGCatMixList, lockView: ImageView
    ) {
        // bgstickers
    }

    fun loadBackgroundImage(
        position: Int, folder: String, progressbar: CircleProgressbar, imageView: ImageView,
        textView: TextView, layout: ConstraintLayout, item: BGCatMixList, lockView: ImageView
    ) {
        // bgstickers
    }

    fun loadSticker(
        position: Int, category: String, subCategory: String, isColor: Boolean, isShape: Boolean,
        progressbar: CircleProgressbar, imageView: ImageView, textView: TextView, layout: ConstraintLayout,
        catId: Int, catName: String, subCatId: Int, subCatName: String, updatedAt: String
    ) {
        // bgstickers
    }

    fun loadMixSticker(
        position: Int, category: String, subCategory: String, index: Int, isColor: Boolean,
        isSticker: Boolean, isStickerType: Boolean, isShape: Boolean,
        progressbar: CircleProgressbar, imageView: ImageView, textView: TextView, layout: ConstraintLayout,
        catId: Int, catName: String, subCatId: Int, subCatName: String, updatedAt: String
    ) {
        // bgstickers
    }

    fun loadStickerSubCat(name: String, selectByName: Boolean) {
        // bgstickers
    }

    fun loadBackgroundContent(list: BGCatList, position: Int) {
        // bgstickers
    }

    fun loadMarbleBackgrounds() {
        // bgstickers
    }

    fun loadFrameShapes() {
        // bgstickers
    }

    fun setupBgImageList() {
        // bgstickers
    }

    fun setupBackgroundRecycler(type: Int) {
        // bgstickers
    }

    fun loadSubCatContent(list: BGCatList) {
        // bgstickers
    }

    fun loadStickerSubCatContent(list: BGCatList) {
        // bgstickers
    }

    fun setSelectedFontName(name: String) {
        // bgstickers
    }

    fun showCategory(list: BGCatList) {
        // bgstickers
    }

    fun showBgTab(index: Int) {
        // bgstickers
    }

    fun openImagePicker() {
        // bgstickers
    }

    /** Sets the background of [frame] (colour or image) on the canvas. */
    fun applyFrameBackground(frame: FrameItem) {
        // bgstickers
    }

    /** Fills the frame sticker being edited with the texture [bitmap]. */
    fun applyBitmapToCurrentSticker(bitmap: Bitmap) {
        val sticker = editingSticker ?: return
        sticker.drawable = BitmapDrawable(resources, maskBitmap((sticker.drawable as BitmapDrawable).bitmap, bitmap))
        binding.frameStickerView.invalidate()
    }

    /** Fills the shape sticker being edited with the texture [bitmap]. */
    fun applyBitmapToSecondSticker(bitmap: Bitmap) {
        val sticker = selectedSticker ?: return
        sticker.drawable = BitmapDrawable(resources, maskBitmap((sticker.drawable as BitmapDrawable).bitmap, bitmap))
        binding.shapeStickerView.invalidate()
    }

    /** [texture] drawn over the opaque pixels of [shape], at the size of [shape]. */
    private fun maskBitmap(shape: Bitmap, texture: Bitmap): Bitmap {
        val out = Bitmap.createBitmap(shape.width, shape.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.drawBitmap(shape, 0f, 0f, null)
        val paint = Paint()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(texture, null, Rect(0, 0, shape.width, shape.height), paint)
        return out
    }

    /**
     * Makes a sticker of a template item's image (tinted with [clr] or filled with its mask) with
     * the item's data.
     */
    private fun makeSticker(
        bitmap: Bitmap, mask: Bitmap?, isSticker: Boolean, isShape: Boolean, name: String, img: String,
        id: String, clr: String, maskName: String, maskId: String, catId: Int, catName: String,
        subCatId: Int, subCatName: String
    ): DrawableSticker {
        val sticker = DrawableSticker(activity, BitmapDrawable(resources, bitmap), isSticker, isShape)
        sticker.isStickerType = isSticker
        sticker.stickerName = name
        sticker.resName = img
        sticker.id = id
        sticker.catId = catId
        sticker.catName = catName
        sticker.subCatId = subCatId
        sticker.subCatName = subCatName
        sticker.maskName = maskName
        sticker.maskId = maskId
        sticker.hasMask = maskName.isNotEmpty()
        sticker.originalMask = maskName
        sticker.originalColor = clr
        sticker.colorStringName = clr
        if (mask != null) {
            sticker.drawable = BitmapDrawable(resources, maskBitmap(bitmap, mask))
        } else if (clr.isNotEmpty()) {
            try {
                sticker.setColor(Color.parseColor(clr))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return sticker
    }

    /**
     * Adds [sticker] to [view] at the item's place: x, y are the left and top, w, h the size, as
     * fractions of the canvas; a zero size fills the canvas.
     */
    private fun placeSticker(view: TextStickerView, sticker: DrawableSticker, x: Float, y: Float, w: Float, h: Float, angle: Float) {
        val canvasWidth = d0_2.d.toFloat()
        val canvasHeight = d0_2.e.toFloat()
        val width = if (w > 0f) w * canvasWidth else canvasWidth
        val height = if (h > 0f) h * canvasHeight else canvasHeight
        view.addSticker(sticker)
        updateStickerView(x * canvasWidth + width / 2f, y * canvasHeight + height / 2f, width, height, angle, view, sticker)
    }

    private fun decode(folder: String, name: String): Bitmap? {
        if (name.isEmpty()) return null
        return BitmapFactory.decodeFile(FileUtils.getImagePath(activity, folder, name))
    }

    fun captureWorkspace() {
        // saved
    }

    /** Writes the current frame as the project JSON at [path]. */
    fun saveFrameJson(path: String) {
        // saved
    }

    fun hideLoadingAnimation() {
        binding.loadingLayout.visibility = View.GONE
    }

    /**
     * Loads the frame stickers of [frame] into their layers: type 0 the frame layer, 1 the photo
     * layer, 2 the top frame layer. Images come from the template's unzipped folder.
     */
    inner class JsonTask(val frame: FrameItem) : CoroutineAsyncTask<Void, Void, Boolean>() {
        private val images = ArrayList<Array<Bitmap?>>()

        override fun doInBackground(vararg params: Void): Boolean {
            for (item in frame.frm) {
                images.add(
                    if (item == null) arrayOf(null, null) else arrayOf(
                        decode(item.id.ifEmpty { frame.id }, item.img),
                        decode(item.maskId.ifEmpty { frame.id }, item.mask)
                    )
                )
            }
            return true
        }

        override fun onPostExecute(result: Boolean) {
            for (i in frame.frm.indices) {
                val item = frame.frm[i] ?: continue
                val bitmap = images[i][0] ?: continue
                val view = when (item.type) {
                    1 -> binding.photoStickerView
                    2 -> binding.textStickerView
                    else -> binding.frameStickerView
                }
                val sticker = makeSticker(
                    bitmap, images[i][1], item.stk == 1, item.isShape == 1, item.frmName, item.img, item.id,
                    item.clr, item.mask, item.maskId, item.catId, item.catName, item.subCatId, item.subCatName
                )
                sticker.viewType = item.type + 1
                if (item.index == 0L) item.index = System.currentTimeMillis() + currentFrameIndex
                sticker.entryIndex = item.index
                currentFrameIndex++
                placeSticker(view, sticker, item.x, item.y, item.w, item.h, item.angle)
            }
        }
    }

    /** Loads the shapes of [frame] into the shape layer. */
    inner class ShapeTask(val frame: FrameItem) : CoroutineAsyncTask<Void, Void, Boolean>() {
        private val images = ArrayList<Array<Bitmap?>>()

        override fun doInBackground(vararg params: Void): Boolean {
            for (item in frame.shp) {
                images.add(
                    if (item == null) arrayOf(null, null) else arrayOf(
                        decode(item.id.ifEmpty { frame.id }, item.img),
                        decode(item.maskId.ifEmpty { frame.id }, item.mask)
                    )
                )
            }
            return true
        }

        override fun onPostExecute(result: Boolean) {
            for (i in frame.shp.indices) {
                val item = frame.shp[i] ?: continue
                val bitmap = images[i][0] ?: continue
                val sticker = makeSticker(
                    bitmap, images[i][1], item.stk == 1, item.isShape == 1, item.shpName, item.img, item.id,
                    item.clr, item.mask, item.maskId, item.catId, item.catName, item.subCatId, item.subCatName
                )
                if (item.index == 0L) item.index = System.currentTimeMillis() + currentFrameIndex
                sticker.entryIndex = item.index
                currentFrameIndex++
                placeSticker(binding.shapeStickerView, sticker, item.x, item.y, item.w, item.h, item.angle)
            }
        }
    }

    inner class BackgroundLoadTask(val catList: BGCatList, val position: Int, val data: ArrayList<DataX>) :
        CoroutineAsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void): Boolean = true

        override fun onPostExecute(result: Boolean) {
            // bgstickers
        }
    }

    inner class SubCatContentLoadTask(val catList: BGCatList, val position: Int, val data: ArrayList<DataX>) :
        CoroutineAsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void): Boolean = true

        override fun onPostExecute(result: Boolean) {
            // bgstickers
        }
    }

    inner class SubCatLoadTask2(val catList: BGCatList) : CoroutineAsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void): Boolean = true

        override fun onPostExecute(result: Boolean) {
            // bgstickers
        }
    }

    inner class CategoryLoadTask(val catList: BGCatList) : CoroutineAsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void): Boolean = true

        override fun onPostExecute(result: Boolean) {
            // bgstickers
        }
    }

    inner class MixListClearTask(val catList: BGCatList) : CoroutineAsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void): Boolean = true

        override fun onPostExecute(result: Boolean) {
            // bgstickers
        }
    }

    class CategoryRequest(val selectByName: Boolean, val categoryName: String)

    inner class ImageDownloadTask(
        val item: BGCatMixList, val position: Int, val folder: String, val progressbar: CircleProgressbar,
        val imageView: ImageView, val textView: TextView, val layout: ConstraintLayout, val lockView: ImageView
    ) : CoroutineAsyncTask<String, Int, String?>() {
        override fun doInBackground(vararg params: String): String? = null

        override fun onPostExecute(result: String?) {
            // bgstickers
        }
    }

    inner class ImageLoadTask(
        val item: BGCatMixList, val position: Int, val folder: String, val progressbar: CircleProgressbar,
        val imageView: ImageView, val textView: TextView, val layout: ConstraintLayout, val lockView: ImageView
    ) : CoroutineAsyncTask<String, Int, String?>() {
        override fun doInBackground(vararg params: String): String? = null

        override fun onPostExecute(result: String?) {
            // text
        }
    }

    override fun handleBackPress() {
        AlertDialog.Builder(this)
            .setMessage(R.string.discard_message)
            .setPositiveButton(R.string.discard, ResetWorkspaceDialogListener(this))
            .setNegativeButton(R.string.cancel, DismissDialogListener())
            .show()
    }

    companion object {
        @JvmField
        var currentFrame: FrameItem? = null
        @JvmField
        var isBlendMode = false
        @JvmField
        var isFrameMode = false
        @JvmField
        var isProcessing = false
        @JvmField
        var isTextMode = false
        /** The frame sticker being edited. */
        @JvmField
        var editingSticker: DrawableSticker? = null
        /** The shape sticker being edited. */
        @JvmField
        var selectedSticker: DrawableSticker? = null
        @JvmField
        var selectedFrameSticker: DrawableSticker? = null
        /** The picked colour (hex) and the tag of the text it applies to. */
        @JvmField
        var currentStickerName = ""
        @JvmField
        var currentStickerName2 = ""
        @JvmField
        var colorNameAdapter: ColorAdapter? = null

        /** Places [sticker] on [view] at centre ([x], [y]) with size [w] x [h] and [angle]. */
        @JvmStatic
        fun updateStickerView(x: Float, y: Float, w: Float, h: Float, angle: Float, view: TextStickerView, sticker: DrawableSticker) {
            view.post(StickerCenterRunnable(x, y, w, h, angle, view, sticker))
        }

        /** Shows the tools for the selected sticker. */
        @JvmStatic
        fun handleStickerSelection(ws: WorkSpaceActivity, sticker: DrawableSticker) {
            for (view in ws.stickerLayers()) {
                val own = view.stickers.contains(sticker)
                if (own) view.currentSticker = sticker
                view.setShowIcons(own)
                view.setShowBorder(own)
                view.invalidate()
            }
            isProcessing = ws.binding.shapeStickerView.stickers.contains(sticker)
            isFrameMode = !isProcessing
            isBlendMode = false
            isTextMode = false
            ws.clearTextSelection()
            ws.binding.stickerOptionsView.visibility = View.VISIBLE
            ws.binding.stickerMenuButton.visibility = View.VISIBLE
        }

        /** Builds the tool panels once the canvas is measured. */
        @JvmStatic
        fun initWorkspace(ws: WorkSpaceActivity) {
            ws.binding.colorRecyclerView.post(WorkspaceSetupTask(ws, 2))
        }

        @JvmStatic
        fun loadStickerSubCategory(type: Int, ws: WorkSpaceActivity, name: String?) {
            // bgstickers
        }

        /** The download URL for a content path. */
        @JvmStatic
        fun parseUrl(path: String): String {
            return path
        }
    }
}
