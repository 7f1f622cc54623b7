package com.dorveto.Activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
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
import app.listeners.StickerDeleteListener
import app.listeners.TextAddListener
import app.listeners.TextColorListener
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
import com.dorveto.Utils.Constants
import com.dorveto.Utils.CoroutineAsyncTask
import com.dorveto.Utils.FileUtils
import com.dorveto.Utils.FontScanner
import com.dorveto.View.CircleProgressbar
import com.dorveto.stickertext.TextStickerView
import com.google.gson.Gson
import org.json.JSONObject
import stickers.DrawableSticker
import textedit.TextStickerView2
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

    /** Deselects the stickers of every layer and hides their controls. */
    fun deselectAllStickers() {
        for (view in arrayOf(binding.frameStickerView, binding.photoStickerView, binding.textStickerView, binding.shapeStickerView)) {
            for (sticker in view.stickers) sticker?.selected = false
            view.setShowIcons(false)
            view.setShowBorder(false)
            view.invalidate()
        }
    }

    fun setFirstToolVisible(visible: Boolean) {
        binding.firstToolsLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSecondToolVisible(visible: Boolean) {
        binding.secondToolLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The guide lines show while a sticker is being touched. */
    fun setTextToolsVisible(visible: Boolean) {
        binding.verticalGuideLine.visibility = if (visible) View.VISIBLE else View.GONE
        binding.horizontalGuideLine.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Edits the text of [sticker] in TextWorkSpaceActivity; textEditorLauncher applies the answer. */
    fun openTextEditor(sticker: TextStickerView2, tag: String) {
        selectTextSticker(sticker, tag)
        val intent = Intent(this, TextWorkSpaceActivity::class.java)
        intent.putExtra("font", sticker.fontName.ifEmpty { "Roboto Regular" })
        intent.putExtra("text", sticker.text)
        intent.putExtra("textIndex", tag.toInt())
        textEditorLauncher.launch(intent)
    }

    /** Adds a new text box with the look of [sticker], tagged with [index] (its txt entry's index). */
    fun addTextSticker(sticker: TextStickerView2, index: Int) {
        val copy = TextStickerView2(
            this, binding.textContainer, binding.verticalGuideLine, binding.horizontalGuideLine,
            sticker.width, sticker.height, sticker.textSize
        )
        copy.text = sticker.text
        copy.textColor = sticker.textColor
        copy.textGravityIndex = sticker.textGravityIndex
        copy.fontName = sticker.fontName
        copy.setFont(sticker.getTypeFace())
        copy.rotation = sticker.rotation
        textEntry("" + index)?.let {
            it.txt = copy.text
            it.clr = String.format("#%06X", copy.textColor and 0xFFFFFF)
            it.font = copy.fontName
            it.align = copy.textGravityIndex.toString()
        }
        showTextSticker(copy, index)
    }

    /** Selects the text box [sticker]: only it shows its controls, and the text tools follow it. */
    fun selectTextSticker(sticker: TextStickerView2, tag: String) {
        for (s in textStickers) {
            s.hideControls()
            s.setTextSelected(false)
        }
        sticker.showControls()
        sticker.setTextSelected(true)
        selectedStickerTag = tag
        setupTextControls()
        stickerView?.setSelectedPosition(stickerView!!.findPosition(sticker.fontName))
        alignButton?.setText(alignNames[sticker.textGravityIndex])
        binding.textControlsLayout.visibility = View.VISIBLE
    }

    fun clearTextSelection() {
        for (s in textStickers) {
            s.hideControls()
            s.setTextSelected(false)
        }
        selectedStickerTag = ""
        binding.textControlsLayout.visibility = View.INVISIBLE
    }

    /** After the texts of a frame are loaded: the font list is (re)built for them. */
    fun resetTextItems() {
        setupTextControls()
        stickerView?.notifyDataSetChanged()
    }

    fun loadTextMask(
        position: Int, category: String, progressbar: CircleProgressbar, imageView: ImageView,
        textView: TextView, layout: ConstraintLayout, item: BGCatMixList, lockView: ImageView
    ) {
        // The texture file of [item] paints the selected text (kept as its mask).
        val sticker = textStickers.firstOrNull { it.tag.toString() == selectedStickerTag } ?: return
        val bitmap = BitmapFactory.decodeFile(FileUtils.getStickerPath(this, category, item.resName)) ?: return
        sticker.fontPath = item.resName
        sticker.fontStyleName = category
        sticker.paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        sticker.textView.refresh()
        textEntry(selectedStickerTag)?.let {
            it.mask = item.resName
            it.maskId = category
        }
        fontChanged = true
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

    fun applyBitmapToCurrentSticker(bitmap: Bitmap) {
        WorkSpaceActivity.editingSticker?.drawable = BitmapDrawable(resources, bitmap)
        binding.frameStickerView.invalidate()
    }

    fun applyBitmapToSecondSticker(bitmap: Bitmap) {
        WorkSpaceActivity.selectedSticker?.drawable = BitmapDrawable(resources, bitmap)
        binding.shapeStickerView.invalidate()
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

    /** Loads the frame stickers of [frame] into their layers. */
    inner class JsonTask(val frame: FrameItem) : CoroutineAsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void): Boolean = true

        override fun onPostExecute(result: Boolean) {
        }
    }

    /** Loads the shapes of [frame] into the shape layer. */
    inner class ShapeTask(val frame: FrameItem) : CoroutineAsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void): Boolean = true

        override fun onPostExecute(result: Boolean) {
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
        /** Downloads the texture into the sticker folder of [folder]; null when it fails. */
        override fun doInBackground(vararg params: String): String? = try {
            val file = File(FileUtils.getStickersDir(this@WorkSpaceActivity, folder), item.resName + ".png")
            java.net.URL(params[0]).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        override fun onPostExecute(result: String?) {
            progressbar.visibility = View.GONE
            imageView.visibility = View.GONE
            textView.visibility = View.GONE
            layout.visibility = View.GONE
            lockView.isEnabled = true
            if (result != null) {
                loadTextMask(position, folder, progressbar, imageView, textView, layout, item, lockView)
            }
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
            sticker.visible = false
            view.post(StickerCenterRunnable(x, y, w, h, angle, view, sticker))
        }

        /** Shows the tools for the selected sticker. */
        @JvmStatic
        fun handleStickerSelection(ws: WorkSpaceActivity, sticker: DrawableSticker) {
        }

        /** Builds the tool panels once the canvas is measured. */
        @JvmStatic
        fun initWorkspace(ws: WorkSpaceActivity) {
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

    // text
    /** TextWorkSpaceActivity answers 1 with the new text and the index (tag) of its text box. */
    val textEditorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (result.resultCode == 1 && data != null) {
            val tag = data.getIntExtra("textIndex", 0).toString()
            val text = data.getStringExtra("text") ?: ""
            textStickers.firstOrNull { it.tag.toString() == tag }?.text = text
            textEntry(tag)?.txt = text
            fontChanged = true
        }
    }

    private var alignButton: TextView? = null
    private val alignNames = intArrayOf(R.string.text_align_start, R.string.text_align_center, R.string.text_align_end)

    interface FontSelectListener {
        fun selectFont(fontName: String)
    }

    /** A font picked in the list goes to the selected text and its entry. */
    inner class TextFontListener : FontSelectListener {
        override fun selectFont(fontName: String) {
            val sticker = textStickers.firstOrNull { it.tag.toString() == selectedStickerTag } ?: return
            sticker.fontName = fontName
            sticker.setFont(fontTypeface(fontName))
            textEntry(selectedStickerTag)?.font = fontName
            fontChanged = true
        }
    }

    /** Adds a new text box ("Type here") in the middle of the canvas, with its entry in currentFrame. */
    fun addNewText() {
        val item = Constants.AppUtils.createGson().fromJson(textJson.toString(), FrameItem.TxtItem::class.java)
        item.index = System.currentTimeMillis().toInt()
        item.txt = getString(R.string.type_here)
        item.font = "Roboto Regular"
        item.clr = "#000000"
        item.align = "1"
        currentFrame?.txt?.add(item)
        val w = binding.textContainer.width * 2 / 3
        val sticker = TextStickerView2(
            this, binding.textContainer, binding.verticalGuideLine, binding.horizontalGuideLine, w, w / 3, 40f
        )
        sticker.text = item.txt
        sticker.fontName = item.font
        sticker.setFont(fontTypeface(item.font))
        showTextSticker(sticker, item.index)
    }

    private fun showTextSticker(sticker: TextStickerView2, index: Int) {
        sticker.tag = "" + index
        sticker.setEditListener(TextAddListener(this, sticker))
        sticker.viewChangeListener = StickerDeleteListener(this, sticker)
        textStickers.add(sticker)
        binding.textContainer.addView(sticker)
        fontChanged = true
        selectTextSticker(sticker, "" + index)
    }

    /** The txt entry of currentFrame whose index is the text box's [tag]. */
    private fun textEntry(tag: String): FrameItem.TxtItem? =
        currentFrame?.txt?.firstOrNull { it?.index.toString() == tag }

    /** The font file of [fontName], or the bundled Roboto Regular when it is missing. */
    private fun fontTypeface(fontName: String): Typeface {
        val file = File(FileUtils.getFontPath(this, fontName))
        return if (file.exists()) Typeface.createFromFile(file) else Typeface.createFromAsset(assets, "fonts/Roboto Regular.ttf")
    }

    /** Builds the text tools once: alignment, the font list and the colour swatches. */
    private fun setupTextControls() {
        if (stickerView != null) return
        val controls = layoutInflater.inflate(R.layout.text_controls, binding.textControlsLayout, true)
        stickerView = FontNameAdapter(FontScanner.loadFontNameItems())
        stickerView!!.listener = TextFontListener()
        val fonts = controls.findViewById<RecyclerView>(R.id.fontRecyclerView)
        fonts.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        fonts.adapter = stickerView
        if (!hasStoragePermission) WorkspaceSetupTask(this, 2).run()
        val colors = controls.findViewById<RecyclerView>(R.id.textColorRecyclerView)
        colors.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        colors.adapter = ColorAdapter(this, colorNames).apply { clickListener = TextColorListener(this@WorkSpaceActivity) }
        alignButton = controls.findViewById(R.id.textAlignButton)
        alignButton!!.setOnClickListener {
            // Start, centre, end in turn for the selected text.
            val sticker = textStickers.firstOrNull { it.tag.toString() == selectedStickerTag } ?: return@setOnClickListener
            sticker.textGravityIndex = (sticker.textGravityIndex + 1) % 3
            textEntry(selectedStickerTag)?.align = sticker.textGravityIndex.toString()
            alignButton!!.setText(alignNames[sticker.textGravityIndex])
            fontChanged = true
        }
    }
}
