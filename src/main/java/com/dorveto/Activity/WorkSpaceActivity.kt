/*
 * Runs the editor around one shared project model, currentFrame: four sticker layers (frame,
 * photo, text, shape) over a background image, plus free text boxes in textContainer. Tool buttons
 * open category bars read from a cached or bundled list. A chosen category's item list becomes
 * tiles, and a tapped tile's file, downloaded or reused, becomes a sticker, the background, or a
 * texture for the selected frame, shape or text. The companion's mode flags, set by showBgTab,
 * selectTextSticker and handleStickerSelection, decide where colours, textures and picked images
 * go. Edits also update currentFrame's entries, which saveFrameJson writes back with each
 * sticker's place.
 */
package com.dorveto.Activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Shader
import android.graphics.Typeface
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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.listeners.BackgroundColorListener
import app.listeners.FrameItemClickHandler
import app.listeners.MixItemClickListener
import app.listeners.ShapeColorListener
import app.listeners.StickerItemClickHandler
import app.listeners.TextStickerColorListener
import app.listeners.WorkspaceIndexedTask
import com.dorveto.Model.HomeScreenMoreContent
import com.dorveto.Utils.ActionConstants
import com.dorveto.Utils.Constants
import com.dorveto.db.StickerTable
import com.reactiveandroid.query.Select
import java.net.URL
import app.adapters2.BgCatAdapter
import app.compat.ReceiverCompat
import app.adapters2.BgCatMixAdapter
import app.adapters2.BgCategoryAdapter
import app.adapters2.ColorAdapter
import app.adapters2.FontNameAdapter
import app.listeners.BaseShareActivity
import app.listeners.DismissDialogListener
import app.listeners.InitialLayoutListener
import app.listeners.PrimaryStickerListener
import app.listeners.ResetWorkspaceDialogListener
import app.listeners.SaveHighlightTask
import app.listeners.SecondaryStickerListener
import app.listeners.ShapeStickerListener
import app.listeners.StickerDeleteListener
import app.listeners.TextAddListener
import app.listeners.TextColorListener
import app.listeners.TextItemClickHandler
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
import com.dorveto.Application.MyApplication
import com.dorveto.Utils.CoroutineAsyncTask
import com.dorveto.Utils.FileUtils
import com.dorveto.Utils.FontScanner
import com.dorveto.View.CircleProgressbar
import com.dorveto.stickertext.TextStickerView
import com.google.gson.Gson
import org.json.JSONObject
import stickers.DrawableSticker
import textedit.TextStickerView2
import com.dorveto.Utils.CanvasSize
import java.io.File

/**
 * The editor: a canvas of background, frame, shape and text layers, with the tool panels that
 * change them.
 */
class WorkSpaceActivity : BaseShareActivity() {

    /**
     * Set first in onCreate. Every view access in this class goes through it, so nothing that
     * touches a view may run before that assignment.
     */
    lateinit var binding: ActivityWorkSpaceBinding

    /** Set when anything on the canvas changed, so back asks before discarding. */
    var fontChanged = false
    /**
     * The palette entries, appended by addColorName in call order. The text colour adapter is
     * built over this same list, so it shows whatever has been added by then.
     */
    var colorNames = ArrayList<ColorNameItem>()
    /** Set once the colour palette has been filled. */
    var colorsLoaded = false
    /**
     * Every text box shown by showTextSticker, in the order they were added. Boxes are found by
     * comparing their tag string with a tag such as selectedStickerTag, so each tag must be unique
     * for a lookup to hit the right box.
     */
    var textStickers = ArrayList<TextStickerView2>()
    /**
     * The tag of the selected text box, or "" after clearTextSelection. The font, alignment and
     * texture handlers find the box by it, and return without change when no box has that tag.
     */
    var selectedStickerTag = ""
    /** Templates for the entries of new texts, frames and shapes. */
    var textJson = JSONObject(Gson().toJson(FrameItem.TxtItem()))
    /**
     * Each new entry is parsed back from one of these JSON objects, for example addItemSticker's
     * fromJson(frameJson). It therefore starts as a separate copy of the defaults, and editing it
     * leaves the template untouched.
     */
    var frameJson = JSONObject(Gson().toJson(FrameItem.FRMItem()))
    var shapeJson = JSONObject(Gson().toJson(FrameItem.ShpItem()))
    /** The font list of the text tools. */
    var fontAdapter: FontNameAdapter? = null
    var frameSticker: DrawableSticker? = null
    var overlaySticker: DrawableSticker? = null
    /**
     * Added to the current time when loaded entries are given an index, and raised by one per
     * placed sticker. Entries loaded in the same millisecond T therefore still differ: the first
     * gets T + n, the next T + n + 1.
     */
    var currentFrameIndex = 0
    var lastOpacity = 0
    /**
     * The sub-category name of the background tiles last listed, set by SubCatContentLoadTask.
     * ImageDownloadTask compares a tile's folder with it before highlighting, and text selection
     * hands it to the texture click handler.
     */
    var currentType = ""

    /**
     * The background category bar's entries: three fixed ones (ImagePicker, Picker, DefaultColor),
     * then the stored sub-categories. showBgTab fills it once, when it is empty.
     */
    var bgCatList = ArrayList<BGCatList>()
    /**
     * Shared by the sticker and frame category bars. showCategoryBar clears and refills it for
     * whichever kind is opened, and openSelectedCategory and markSelectedCategory search it by
     * name.
     */
    var stickerCatList = ArrayList<BGCatList>()
    /**
     * The tiles of itemsRecyclerView (bgAdapter). loadSticker and loadMixSticker read it by tile
     * position, so a position is valid only for the list as FrameItemsLoadTask or CategoryLoadTask
     * last filled it.
     */
    var bgCatMixList = ArrayList<BGCatMixList>()
    /**
     * The tiles of the background grid (frameAdapter), refilled per category by
     * SubCatContentLoadTask. textureAdapter is built over this same list, so the text texture list
     * shows the same items.
     */
    var bgCatMixList2 = ArrayList<BGCatMixList>()
    /**
     * The raw items of the last frame category (backgroundItems) and of the last sticker category
     * (bgData). FrameItemsLoadTask and CategoryLoadTask turn them into tiles.
     */
    var backgroundItems: ArrayList<DataX>? = ArrayList()
    var bgData: ArrayList<DataX>? = ArrayList()
    var bgAdapter: StickerAdapter? = null
    var bgAdapter2: BgCatAdapter? = null
    /**
     * Replaced on every showCategoryBar call, which drops the previous adapter's listener; callers
     * set the listener again right after.
     */
    var categoryAdapter: BgCategoryAdapter? = null
    /**
     * Replaced by a new adapter on every SubCatContentLoadTask run, so it and its click listener
     * belong to the last listed category.
     */
    var frameAdapter: BgCatMixAdapter? = null
    var textureAdapter: BgCatMixAdapter? = null
    var adapter2: BgCatMixAdapter? = null
    var adapter3: BgCatMixAdapter? = null
    var contentAdapter: RecyclerView.Adapter<*>? = null

    @JvmField
    var outputFile: File? = null
    var savingDialog: ProgressHelper? = ProgressHelper()
    var bgTableHolder: ProgressHelper? = ProgressHelper()
    /** SaveHighlightTask shows its dialog here and WorkspaceAction closes savingDialog: one helper. */
    var progressHelper: ProgressHelper? = savingDialog

    /** Shows the image picker tip, hides it, and hides the toast. */
    lateinit var showTipTask: Runnable
    lateinit var hideTipTask: Runnable
    lateinit var hideToastTask: Runnable

    /** The after-save screen's Home (Constants.killWorkspace) closes the editor. */
    private val killReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = finish()
    }

    /**
     * Order matters here. The binding is inflated and set as content before anything reads a view,
     * the tip and toast runnables are built once the binding exists, and the kill receiver is
     * registered last and removed in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWorkSpaceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        showTipTask = WorkspaceSetupTask(this, 0)
        hideTipTask = WorkspaceAnimationRunnable(this, 1)
        hideToastTask = WorkspaceAction(this, 1)

        binding.frameStickerView.stickerListener = PrimaryStickerListener(this)
        binding.photoStickerView.stickerListener = SecondaryStickerListener(this)
        binding.textStickerView.stickerListener = WorkSpaceStickerListener(this)
        binding.shapeStickerView.stickerListener = ShapeStickerListener(this)
        // A global layout listener is called after layout passes, once frameContainer has a
        // measured size. Before that its width and height are 0, which captureWorkspace's
        // Bitmap.createBitmap would reject.
        binding.frameContainer.viewTreeObserver.addOnGlobalLayoutListener(InitialLayoutListener(this))
        binding.backButton.setOnClickListener { handleBackPress() }
        binding.resetColorButton.setOnClickListener(WorkSpaceClickListener(this, 0))
        binding.closePanelButton.setOnClickListener(WorkSpaceClickListener(this, 1))
        // The tools: each opens its panel through the entry point its helper wrote.
        binding.backgroundToolButton.setOnClickListener { showBgTab(0) }
        binding.stickerMenuButton.setOnClickListener { showBgTab(2) }
        binding.stickerToolButton.setOnClickListener { loadStickerSubCat("", false) }
        binding.frameToolButton.setOnClickListener { loadStickerSubCategory(0, this, null) }
        binding.textToolButton.setOnClickListener { addNewText() }
        binding.saveButton.setOnClickListener { saveWorkspace() }
        binding.previewButton.setOnClickListener { openPreview() }
        // Paired with the unregisterReceiver in onDestroy; only broadcasts with the action
        // Constants.killWorkspace reach killReceiver.
        ReceiverCompat.register(this, killReceiver, IntentFilter(Constants.killWorkspace))
    }

    override fun onDestroy() {
        unregisterReceiver(killReceiver)
        super.onDestroy()
    }

    /** A dialog shown while the editor works, with its progress bar. */
    class ProgressHelper {
        var activity: Activity? = null
        var dialog: Any? = null
        var progressBar: Any? = null

        /**
         * dialog and progressBar are untyped. dismissDialog treats dialog as an android.app.Dialog
         * and does nothing when it is null; when the value is another type or dismiss fails, it
         * prints the error rather than throwing.
         */
        fun dismissDialog() {
            try {
                (dialog as android.app.Dialog?)?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Called once per palette colour. Entries are appended in call order, and a repeated id adds a
     * second entry rather than replacing the first.
     */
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
        // stickerLayers gives a fresh array in the order frame, photo, text, shape. This method,
        // handleStickerSelection and saveFrameJson all walk it, so a layer left out of it would be
        // skipped by all three.
        for (view in stickerLayers()) {
            // A layer's sticker list may hold null slots; they are skipped.
            for (sticker in view.stickers) sticker?.selected = false
            view.setShowIcons(false)
            view.setShowBorder(false)
            view.invalidate()
        }
        // Also hides the options bar that handleStickerSelection shows, so no options stay visible
        // for a sticker that is no longer selected.
        binding.stickerOptionsView.visibility = View.GONE
    }

    fun setFirstToolVisible(visible: Boolean) {
        binding.firstToolsLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSecondToolVisible(visible: Boolean) {
        binding.secondToolLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The guide lines show while a sticker is being touched. */
    fun setGuideLinesVisible(visible: Boolean) {
        binding.verticalGuideLine.visibility = if (visible) View.VISIBLE else View.GONE
        binding.horizontalGuideLine.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Edits the text of [sticker] in TextWorkSpaceActivity; textEditorLauncher applies the answer. */
    fun openTextEditor(sticker: TextStickerView2, tag: String) {
        // Selecting first sets selectedStickerTag and text mode, so the text tools point at this
        // box while the editor is open.
        selectTextSticker(sticker, tag)
        val intent = Intent(this, TextWorkSpaceActivity::class.java)
        // An empty font name is sent as "Roboto Regular", the same default that addNewText and
        // fontTypeface use.
        intent.putExtra("font", sticker.fontName.ifEmpty { "Roboto Regular" })
        intent.putExtra("text", sticker.text)
        // tag is the decimal form of the Int index set by showTextSticker, so toInt succeeds for
        // boxes added there. For example, "17" goes out as 17, and textEditorLauncher turns the
        // returned 17 back into "17" to find the box.
        intent.putExtra("textIndex", tag.toInt())
        textEditorLauncher.launch(intent)
    }

    /** Adds a new text box with the look of [sticker], tagged with [index] (its txt entry's index). */
    fun addTextSticker(sticker: TextStickerView2, index: Int) {
        // The copy gets the same box size, font size, text, colour, alignment, font and rotation;
        // its position is not copied here.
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
        // The entry with this index must already be in currentFrame's txt list. When none matches,
        // only the view is added and nothing is recorded.
        textEntry("" + index)?.let {
            it.txt = copy.text
            // Written as six hex digits with alpha dropped: 0xFF1A2B3C masked with 0xFFFFFF is
            // 0x1A2B3C, stored as "#1A2B3C".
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
        // Text mode: the HSL picker and the colour bars go to this text.
        isBlendMode = false
        isFrameMode = false
        isShapeMode = false
        isTextMode = true
        // Builds the text panel on the first selection only. It must run before the next line,
        // because fontAdapter stays null until setupTextControls creates it, and the !! there
        // would throw.
        setupTextControls()
        fontAdapter?.setSelectedPosition(fontAdapter!!.findPosition(sticker.fontName))
        // alignNames is indexed by textGravityIndex, which the align button keeps in 0..2.
        // alignButton is null until the panel is built.
        alignButton?.setText(alignNames[sticker.textGravityIndex])
        // The textures are the items of the category open in the editor.
        textureAdapter?.clickListener = TextItemClickHandler(this, currentType)
        textureAdapter?.notifyDataSetChanged()
        binding.textControlsLayout.visibility = View.VISIBLE
    }

    /**
     * Unlike selectTextSticker, this leaves the mode flags as they are; only the boxes, the tag
     * and the panel change.
     */
    fun clearTextSelection() {
        for (s in textStickers) {
            s.hideControls()
            s.setTextSelected(false)
        }
        selectedStickerTag = ""
        binding.textControlsLayout.visibility = View.GONE
    }

    /** After the texts of a frame are loaded: the font list is (re)built for them. */
    fun resetTextItems() {
        // setupTextControls returns at once after the first build, so from then on this only
        // redraws the font list.
        setupTextControls()
        fontAdapter?.notifyDataSetChanged()
    }

    fun loadTextMask(
        position: Int, category: String, progressbar: CircleProgressbar, imageView: ImageView,
        textView: TextView, layout: ConstraintLayout, item: BGCatMixList, lockView: ImageView
    ) {
        // The texture file of [item] paints the selected text (kept as its mask).
        val sticker = textStickers.firstOrNull { it.tag.toString() == selectedStickerTag } ?: return
        // The texture must already be on disk in the category's sticker folder. When no text is
        // selected, or the file does not decode, nothing changes, including fontChanged.
        val bitmap = BitmapFactory.decodeFile(FileUtils.getStickerPath(this, category, item.resName)) ?: return
        sticker.fontPath = item.resName
        sticker.fontStyleName = category
        // With CLAMP, the texture is drawn at its own pixel size from the text's origin, and its
        // edge pixels repeat beyond it, so a texture smaller than the text does not tile.
        sticker.paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        sticker.textView.refresh()
        // The texture's name and category go into the text's entry in currentFrame, so they are
        // written out with the frame.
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
        // The texture file of [item] fills the selected frame (or, for a shape, the selected shape).
        StickerLoadTask(item, category, progressbar, imageView, textView, layout) { path ->
            val bitmap = BitmapFactory.decodeFile(path) ?: return@StickerLoadTask
            // isFrameMode is read when the download finishes, not at the tap, so a mode change in
            // between sends the texture to the other kind of sticker. When that sticker is not
            // set, the apply method returns without change.
            if (isFrameMode) applyBitmapToFrameSticker(bitmap) else applyBitmapToShapeSticker(bitmap)
            // Recorded as the sticker's mask, so the saved project reopens with the texture.
            (if (isFrameMode) editingSticker else selectedSticker)?.apply { maskName = item.resName; maskId = category }
        }.execute(parseUrl(item.resOriginalImage))
    }

    fun loadBackgroundImage(
        position: Int, folder: String, progressbar: CircleProgressbar, imageView: ImageView,
        textView: TextView, layout: ConstraintLayout, item: BGCatMixList, lockView: ImageView
    ) {
        // Reads the file a download already wrote. A missing or undecodable file returns before
        // the view or currentFrame changes.
        val path = FileUtils.getStickerPath(this, folder, item.resName)
        val bitmap = BitmapFactory.decodeFile(path) ?: return
        binding.backgroundImage.setImageBitmap(bitmap)
        // The view is updated even without a current frame; only the model update needs
        // currentFrame.
        val frame = currentFrame ?: return
        // The first background entry is created when absent and then overwritten with the image
        // name, its category folder as id, and an emptied colour. applyFrameBackground then finds
        // the image in that folder, and no old colour is kept.
        if (frame.bg.isEmpty()) frame.bg.add(FrameItem.BGItem())
        frame.bg[0]!!.img = item.resName
        frame.bg[0]!!.id = folder
        frame.bg[0]!!.clr = ""
    }

    fun loadSticker(
        position: Int, category: String, subCategory: String, isColor: Boolean, isShape: Boolean,
        progressbar: CircleProgressbar, imageView: ImageView, textView: TextView, layout: ConstraintLayout,
        catId: Int, catName: String, subCatId: Int, subCatName: String, updatedAt: String
    ) {
        // position must index bgCatMixList as currently filled. The downloaded file becomes a new
        // sticker on the frame layer with type 0, which also makes it editingSticker.
        val item = bgCatMixList[position]
        StickerLoadTask(item, category, progressbar, imageView, textView, layout) { path ->
            addItemSticker(path, item, binding.frameStickerView, 0, isColor, isShape, false)
        }.execute(parseUrl(item.resOriginalImage))
    }

    fun loadMixSticker(
        position: Int, category: String, subCategory: String, index: Int, isColor: Boolean,
        isSticker: Boolean, isStickerType: Boolean, isShape: Boolean,
        progressbar: CircleProgressbar, imageView: ImageView, textView: TextView, layout: ConstraintLayout,
        catId: Int, catName: String, subCatId: Int, subCatName: String, updatedAt: String
    ) {
        // The same flow as loadSticker, but onto the photo layer with type 1, and isSticker is
        // passed through as well.
        val item = bgCatMixList[position]
        StickerLoadTask(item, category, progressbar, imageView, textView, layout) { path ->
            addItemSticker(path, item, binding.photoStickerView, 1, isColor, isShape, isSticker)
        }.execute(parseUrl(item.resOriginalImage))
    }

    /** Lists the sticker categories; the one named [name] (or the first) is opened. */
    fun loadStickerSubCat(name: String, selectByName: Boolean) {
        // showCategoryBar makes a new categoryAdapter, so the listener is set after it and before
        // openSelectedCategory, which calls that listener through !!.
        showCategoryBar(stickerCatList, Constants.stickerSubCall, "stickerSubCategoryCall.json", name, selectByName)
        categoryAdapter!!.listener = StickerCatSelectListener(this)
        openSelectedCategory()
    }

    /** Fetches the items of a background category, caches them and shows them. */
    fun loadBackgroundContent(list: BGCatList, position: Int) {
        // The cache key carries the sub-category id: id 12 gives backgroundContentCall + "_12" and
        // the path resources/editor/12.json. The callback runs only when the fetched text is new,
        // so an unchanged category is not rebuilt. position is handed on to SubCatContentLoadTask.
        ContentLoadTask(Constants.backgroundContentCall + "_" + list.subCatId) { data ->
            SubCatContentLoadTask(list, position, data).execute()
        }.execute(parseUrl("resources/editor/" + list.subCatId + ".json"))
    }

    /** Empties the background item list before a category's items arrive. */
    fun clearBackgroundItems() {
        bgCatMixList2.clear()
        frameAdapter?.notifyDataSetChanged()
    }

    /** Empties the frame/sticker item list before a category's items arrive. */
    fun clearStickerItems() {
        bgCatMixList.clear()
        bgAdapter?.notifyDataSetChanged()
    }

    /** The frame/sticker item grid. */
    fun setupBgImageList() {
        // A two-row grid that scrolls sideways. bgAdapter is created here, and FrameItemsLoadTask
        // and CategoryLoadTask use it through !!, so this must run before either of them finishes.
        binding.itemsRecyclerView.layoutManager = GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false)
        binding.itemsRecyclerView.itemAnimator = null
        bgAdapter = StickerAdapter(activity, bgCatMixList)
        binding.itemsRecyclerView.adapter = bgAdapter
    }

    /** Shows the background item grid; [type] is the tab (0 background, 1 frame, 2 shape, 3 text). */
    fun setupBackgroundRecycler(type: Int) {
        binding.bgRecyclerView.visibility = View.VISIBLE
        binding.itemsRecyclerView.visibility = View.GONE
    }

    /** Fetches the items of a frame category, caches them and shows them. */
    fun loadSubCatContent(list: BGCatList) {
        // The same flow as loadBackgroundContent, with its own cache key. When new items arrive,
        // the previous raw items are replaced in place, and FrameItemsLoadTask turns them into
        // tiles.
        ContentLoadTask(Constants.frameContentCall + "_" + list.subCatId) { data ->
            backgroundItems!!.clear()
            backgroundItems!!.addAll(data)
            FrameItemsLoadTask(list).execute()
        }.execute(parseUrl("resources/editor/" + list.subCatId + ".json"))
    }

    /** Fetches the items of a sticker category, caches them and shows them. */
    fun loadStickerSubCatContent(list: BGCatList) {
        // The same as loadSubCatContent, but the items go into bgData and CategoryLoadTask builds
        // the tiles.
        ContentLoadTask(Constants.stickerContentCall + "_" + list.subCatId) { data ->
            bgData!!.clear()
            bgData!!.addAll(data)
            CategoryLoadTask(list).execute()
        }.execute(parseUrl("resources/editor/" + list.subCatId + ".json"))
    }

    /** Marks the category named [name] selected in the category bar. */
    fun markSelectedCategory(name: String) {
        // The comparison is exact and case-sensitive, and every other category is set false, so a
        // name not in the list clears every mark. openSelectedCategory, by contrast, ignores case.
        for (cat in stickerCatList) cat.bgNameSelected = cat.subCatName == name
        categoryAdapter?.notifyDataSetChanged()
    }

    /**
     * Rebuilds the item tiles from the current bgData for list, without fetching anything.
     */
    fun showCategory(list: BGCatList) {
        CategoryLoadTask(list).execute()
    }

    /** 0: the background category bar; 1: the frame/sticker item grid; 2: the selected layer's category bar. */
    fun showBgTab(index: Int) {
        binding.toolOptionsLayout.visibility = View.VISIBLE
        if (index == 0) {
            // The background tab: palette and HSL picker colours go to the background.
            isBlendMode = true
            isFrameMode = false
            isShapeMode = false
            isTextMode = false
            colorNameAdapter?.clickListener = BackgroundColorListener(this)
        }
        // Index 2 changes no mode flag, so the modes and colour listener set by
        // handleStickerSelection stay, and picks from the bar go to the selected frame or shape.
        if (index != 1) {
            binding.recyclerView1.visibility = View.GONE
            binding.itemsRecyclerView.visibility = View.GONE
            binding.bgCategoryRecycler.visibility = View.VISIBLE
            // Built once. For example, five stored sub-categories give eight entries, with the
            // three fixed ones first; ImagePicker draws ic_editor_image and the other two draw
            // cat_border.
            if (bgCatList.isEmpty()) {
                for (name in arrayOf("ImagePicker", "Picker", "DefaultColor")) {
                    bgCatList.add(BGCatList().also { it.subCatName = name; it.prevImageName = if (name == "ImagePicker") R.drawable.ic_editor_image else R.drawable.cat_border })
                }
                bgCatList.addAll(readSubCategories(Constants.backgroundSubCall, "backgroundSubCategoryCall.json"))
            }
            // Run directly on this thread, not posted, so its work is done before showBgTab
            // returns.
            WorkspaceIndexedTask(0, 0, this).run()
        } else {
            binding.bgRecyclerView.visibility = View.GONE
            binding.itemsRecyclerView.visibility = View.VISIBLE
        }
    }

    /** Lets the user pick an image from the device for the background. */
    fun openImagePicker() {
        // The chooser has no title; the chosen image arrives in onActivityResult under PICK_IMAGE.
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        startActivityForResult(Intent.createChooser(intent, null), PICK_IMAGE)
    }

    /** Sets the background of [frame] (colour or image) on the canvas. */
    fun applyFrameBackground(frame: FrameItem) {
        // Only the first background entry is read; a frame without one leaves the background as it
        // is.
        val bg = frame.bg.firstOrNull() ?: return
        // A template's image lies in its own folder, a category image in its category's folder.
        val bitmap = if (bg.img.isEmpty()) null
            else BitmapFactory.decodeFile(FileUtils.getImagePath(this, if (bg.id.isEmpty()) frame.id else bg.id, bg.img))
        // An image entry wins. The colour is used only when there is no image name or the file
        // does not decode; with neither, the view keeps what it showed before.
        if (bitmap != null) {
            binding.backgroundImage.setImageBitmap(bitmap)
        } else if (bg.clr.isNotEmpty()) {
            // The image is cleared so that the background colour set next shows through.
            binding.backgroundImage.setImageBitmap(null)
            binding.backgroundImage.setBackgroundColor(Color.parseColor(Constants.AppUtils.ensureHashPrefix(bg.clr)))
        }
    }

    /** Fills the frame sticker being edited with the texture [bitmap]. */
    fun applyBitmapToFrameSticker(bitmap: Bitmap) {
        val sticker = editingSticker ?: return
        // The sticker's drawable must be a BitmapDrawable for the cast. Each call masks the
        // current bitmap, whose alpha is still the original outline, so repeated textures keep the
        // shape's outline.
        sticker.drawable = BitmapDrawable(resources, maskBitmap((sticker.drawable as BitmapDrawable).bitmap, bitmap))
        binding.frameStickerView.invalidate()
    }

    /** Fills the shape sticker being edited with the texture [bitmap]. */
    fun applyBitmapToShapeSticker(bitmap: Bitmap) {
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
        // SRC_IN keeps the texture only where the shape is opaque, using the shape's alpha. The
        // texture is stretched to the shape's size, so a 50x50 texture over a 200x100 shape covers
        // all of it.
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
        // hasMask follows the mask name, not whether its file decoded. originalMask and
        // originalColor keep the loaded values, while edits change maskName and colorStringName,
        // which saveFrameJson writes.
        sticker.hasMask = maskName.isNotEmpty()
        sticker.originalMask = maskName
        sticker.originalColor = clr
        sticker.colorStringName = clr
        // The mask beats the colour: when the mask image decoded, the sticker shows the masked
        // bitmap and clr is only recorded. Otherwise a non-empty clr tints it.
        if (mask != null) {
            sticker.drawable = BitmapDrawable(resources, maskBitmap(bitmap, mask))
        } else if (clr.isNotEmpty()) {
            // A clr that parseColor rejects is printed, and the sticker keeps its untinted image.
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
        val canvasWidth = CanvasSize.width.toFloat()
        val canvasHeight = CanvasSize.height.toFloat()
        // Worked example on a 1000x800 canvas: x 0.1, y 0.2, w 0.5 and h 0.25 give a 500x200
        // sticker centred at (350, 260). A w of 0 gives width 1000 and centre x 600.
        val width = if (w > 0f) w * canvasWidth else canvasWidth
        val height = if (h > 0f) h * canvasHeight else canvasHeight
        view.addSticker(sticker)
        // The size and place are applied later through a posted runnable, so the sticker is in the
        // layer before it has its final place.
        updateStickerView(x * canvasWidth + width / 2f, y * canvasHeight + height / 2f, width, height, angle, view, sticker)
    }

    private fun decode(folder: String, name: String): Bitmap? {
        // An empty name gives null without touching the disk. A missing or undecodable file also
        // gives null, because decodeFile returns null.
        if (name.isEmpty()) return null
        return BitmapFactory.decodeFile(FileUtils.getImagePath(activity, folder, name))
    }

    /** Draws the canvas, without selection marks, into the cached bitmap that save and preview read. */
    fun captureWorkspace() {
        // Selection borders, handles and text controls are removed first, so they are not drawn
        // into the image.
        deselectAllStickers()
        clearTextSelection()
        val canvasView = binding.frameContainer
        // frameContainer must be laid out, because Bitmap.createBitmap throws on a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(canvasView.width, canvasView.height, Bitmap.Config.ARGB_8888)
        canvasView.draw(Canvas(bitmap))
        MyApplication.instance.cachedBitmap = bitmap
        Constants.cachedBitmap = bitmap
    }

    /**
     * Writes the current frame as the project JSON at [path], with each sticker's and text's place
     * (left, top and size as fractions of the canvas, and angle) and each sticker's colour and mask
     * in its entry and isEdit=1, which the reopen path (placeSticker, TextStickerLayoutListener) reads back.
     */
    fun saveFrameJson(path: String) {
        val frame = currentFrame
        if (frame != null) {
            val canvasWidth = CanvasSize.width.toFloat()
            val canvasHeight = CanvasSize.height.toFloat()
            // Each sticker is matched to its entry by entryIndex, first in frm, then in shp. A
            // sticker with no matching entry is not recorded, and items that are not
            // DrawableSticker are skipped.
            for (view in stickerLayers()) for (s in view.stickers) {
                val sticker = s as? DrawableSticker ?: continue
                val width = sticker.getCurrentWidth()
                val height = sticker.getCurrentHeight()
                val centre = sticker.getCenterPoint()
                // The inverse of placeSticker: a 500x200 sticker centred at (350, 260) on a
                // 1000x800 canvas is stored as x 0.1, y 0.2, w 0.5 and h 0.25.
                val place = floatArrayOf((centre.x - width / 2f) / canvasWidth, (centre.y - height / 2f) / canvasHeight,
                    width / canvasWidth, height / canvasHeight, sticker.getCurrentAngle())
                frame.frm.firstOrNull { it?.index == sticker.entryIndex }?.let {
                    it.x = place[0]; it.y = place[1]; it.w = place[2]; it.h = place[3]; it.angle = place[4]
                    it.clr = sticker.colorStringName; it.mask = sticker.maskName; it.maskId = sticker.maskId
                }
                frame.shp.firstOrNull { it?.index == sticker.entryIndex }?.let {
                    it.x = place[0]; it.y = place[1]; it.w = place[2]; it.h = place[3]; it.angle = place[4]
                    it.clr = sticker.colorStringName; it.mask = sticker.maskName; it.maskId = sticker.maskId
                }
            }
            for (text in textStickers) {
                // Text boxes are placed by their layout margins and size, so a box whose layout
                // params are not RelativeLayout.LayoutParams is skipped.
                val params = text.layoutParams as? RelativeLayout.LayoutParams ?: continue
                textEntry(text.tag.toString())?.let {
                    it.x = params.leftMargin / canvasWidth; it.y = params.topMargin / canvasHeight
                    it.w = params.width / canvasWidth; it.h = params.height / canvasHeight; it.angle = text.rotation
                }
            }
            frame.isEdit = 1
        }
        // The file is written whether or not currentFrame is set.
        File(path).writeText(Constants.AppUtils.createGson().toJson(frame))
    }

    fun hideLoadingAnimation() {
        binding.loadingLayout.visibility = View.GONE
    }

    /** The image and mask of a layer entry; an empty id or mask id means the template's own folder [frameId]. */
    private fun decodeLayer(frameId: String, id: String, img: String, maskId: String, mask: String): Array<Bitmap?> =
        arrayOf(decode(id.ifEmpty { frameId }, img), decode(maskId.ifEmpty { frameId }, mask))

    /**
     * Loads the frame stickers of [frame] into their layers: type 0 the frame layer, 1 the photo
     * layer, 2 the top frame layer. Images come from the template's unzipped folder.
     */
    inner class JsonTask(val frame: FrameItem) : CoroutineAsyncTask<Void, Void, Boolean>() {
        // Filled in doInBackground and read in onPostExecute, with one [image, mask] pair per frm
        // entry.
        private val images = ArrayList<Array<Bitmap?>>()

        override fun doInBackground(vararg params: Void): Boolean {
            for (item in frame.frm) {
                // A null entry still gets a pair of nulls, so images stays index-aligned with
                // frame.frm, and onPostExecute can read images[i] for entry i.
                images.add(if (item == null) arrayOf(null, null) else decodeLayer(frame.id, item.id, item.img, item.maskId, item.mask))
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
                // Stored one higher than the entry type: type 0 becomes viewType 1, and type 2
                // becomes 3.
                sticker.viewType = item.type + 1
                // Index 0 means the entry has no index yet. Such an entry gets the time plus
                // currentFrameIndex, and the sticker carries the same value, so saveFrameJson can
                // find this entry again.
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
                images.add(if (item == null) arrayOf(null, null) else decodeLayer(frame.id, item.id, item.img, item.maskId, item.mask))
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
                // Shapes share the index scheme and the counter with frames, so entries loaded
                // within one millisecond still get different indexes.
                if (item.index == 0L) item.index = System.currentTimeMillis() + currentFrameIndex
                sticker.entryIndex = item.index
                currentFrameIndex++
                placeSticker(binding.shapeStickerView, sticker, item.x, item.y, item.w, item.h, item.angle)
            }
        }
    }

    inner class BackgroundLoadTask(val catList: BGCatList, val position: Int, val data: ArrayList<DataX>) :
        CoroutineAsyncTask<Void, Void, Boolean>() {
        /**
         * Does no background work. Its onPostExecute starts SubCatContentLoadTask with the same
         * arguments, so the list is built one step later.
         */
        override fun doInBackground(vararg params: Void): Boolean = true

        override fun onPostExecute(result: Boolean) {
            SubCatContentLoadTask(catList, position, data).execute()
        }
    }

    inner class SubCatContentLoadTask(val catList: BGCatList, val position: Int, val data: ArrayList<DataX>) :
        CoroutineAsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void): Boolean = true

        override fun onPostExecute(result: Boolean) {
            // The new tiles replace the old ones in place. bgCatMixList2 is also the text texture
            // list, so that list changes too.
            bgCatMixList2.clear()
            for (d in data) bgCatMixList2.add(toMixItem(d, catList))
            currentType = catList.subCatName
            // The second tool row is hidden whenever a background category is listed.
            setSecondToolVisible(false)
            binding.bgRecyclerView.setLayoutManager(GridLayoutManager(this@WorkSpaceActivity, 2, RecyclerView.HORIZONTAL, false))
            binding.bgRecyclerView.setHasFixedSize(true)
            // The current animator is adjusted before it is detached below.
            binding.bgRecyclerView.getItemAnimator()?.let { animator ->
                (animator as? SimpleItemAnimator)?.supportsChangeAnimations = false }
            binding.bgRecyclerView.setItemAnimator(null)
            // A new adapter replaces the previous one on every run, so earlier adapter state
            // is dropped.
            frameAdapter = BgCatMixAdapter(activity, bgCatMixList2)
            binding.bgRecyclerView.setAdapter(frameAdapter)
            frameAdapter!!.notifyDataSetChanged()
            // The click listener is set after the adapter is attached, and it is bound to this
            // run's category name. A selected frame or shape takes the item as its texture.
            frameAdapter!!.clickListener = when {
                isFrameMode -> FrameItemClickHandler(this@WorkSpaceActivity, catList.subCatName)
                isShapeMode -> StickerItemClickHandler(this@WorkSpaceActivity, catList.subCatName)
                else -> MixItemClickListener(this@WorkSpaceActivity, catList.subCatName)
            }
        }
    }

    inner class FrameItemsLoadTask(val catList: BGCatList) : CoroutineAsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void): Boolean = true

        override fun onPostExecute(result: Boolean) {
            bgCatMixList.clear()
            // backgroundItems holds the last fetched frame category, so the tiles are built from
            // it with catList's ids and names.
            for (d in backgroundItems!!) bgCatMixList.add(toMixItem(d, catList))
            showBgTab(1)
            // Throws NullPointerException if bgAdapter is null at this point.
            bgAdapter!!.listener = ItemClickListener(this@WorkSpaceActivity, this)
            bgAdapter!!.notifyDataSetChanged()
        }
    }

    inner class CategoryLoadTask(val catList: BGCatList) : CoroutineAsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void): Boolean = true

        override fun onPostExecute(result: Boolean) {
            bgCatMixList.clear()
            // bgData holds the last fetched sticker category, and ColorItemClickListener, not
            // ItemClickListener, handles these tiles.
            for (d in bgData!!) bgCatMixList.add(toMixItem(d, catList))
            showBgTab(1)
            bgAdapter!!.listener = ColorItemClickListener(this@WorkSpaceActivity, this)
            bgAdapter!!.notifyDataSetChanged()
        }
    }

    inner class MixListClearTask(val catList: BGCatList) : CoroutineAsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void): Boolean = true

        override fun onPostExecute(result: Boolean) {
            bgCatMixList.clear()
            bgAdapter?.notifyDataSetChanged()
        }
    }

    class CategoryRequest(val selectByName: Boolean, val categoryName: String)

    inner class ImageDownloadTask(
        val item: BGCatMixList, val position: Int, val folder: String, val progressbar: CircleProgressbar,
        val imageView: ImageView, val textView: TextView, val layout: ConstraintLayout, val lockView: ImageView
    ) : CoroutineAsyncTask<String, Int, String?>() {
        override fun doInBackground(vararg params: String): String? = downloadItem(params[0], folder, item)

        override fun onPostExecute(result: String?) {
            // The download layer is hidden and lockView is re-enabled whether or not the download
            // worked; only a success continues.
            progressbar.visibility = View.GONE
            imageView.visibility = View.GONE
            textView.visibility = View.GONE
            layout.visibility = View.GONE
            lockView.isEnabled = true
            if (result == null) return
            // position is an index into frameAdapter's current list, so the tile is highlighted
            // only while its folder is still the listed category, currentType.
            if (folder == currentType) frameAdapter?.selectItem(position)
            loadBackgroundImage(position, folder, progressbar, imageView, textView, layout, item, lockView)
        }
    }

    inner class ImageLoadTask(
        val item: BGCatMixList, val position: Int, val folder: String, val progressbar: CircleProgressbar,
        val imageView: ImageView, val textView: TextView, val layout: ConstraintLayout, val lockView: ImageView
    ) : CoroutineAsyncTask<String, Int, String?>() {
        /** Downloads the texture into the sticker folder of [folder]; null when it fails. */
        override fun doInBackground(vararg params: String): String? = try {
            // Writes the same kind of file as downloadItem, resName.png in the folder's sticker
            // directory, but writes no StickerTable row.
            val file = File(FileUtils.getStickersDir(this@WorkSpaceActivity, folder), item.resName + ".png")
            URL(params[0]).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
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
                // A success hands over to loadTextMask, which reads the file from the category's
                // sticker path.
                loadTextMask(position, folder, progressbar, imageView, textView, layout, item, lockView)
            }
        }
    }

    override fun handleBackPress() {
        // Shows the discard prompt: Discard goes to ResetWorkspaceDialogListener and Cancel to
        // DismissDialogListener.
        AlertDialog.Builder(this)
            .setMessage(R.string.discard_message)
            .setPositiveButton(R.string.discard, ResetWorkspaceDialogListener(this))
            .setNegativeButton(R.string.cancel, DismissDialogListener())
            .show()
    }

    /**
     * Set by showCategoryBar and read by openSelectedCategory, which matches it without regard to
     * case.
     */
    var selectedCategoryName = ""

    /** The sub-categories of a kind: MainActivity's cached list, else the asset it caches. */
    fun readSubCategories(key: String, asset: String): ArrayList<BGCatList> {
        var json = storeUserData.getString(key)
        // Cached text wins. The bundled asset is read only when the cache is null or empty, and
        // when both are empty the list is empty.
        if (json.isNullOrEmpty()) json = Constants.AppUtils.readAssetFile(this, "categories/subcategories/" + asset)
        val list = ArrayList<BGCatList>()
        if (json.isNullOrEmpty()) return list
        for (d in Gson().fromJson(json, HomeScreenMoreContent::class.java).data) {
            val cat = BGCatList()
            cat.subCatId = d.id
            cat.subCatName = d.name
            cat.catId = d.category_id
            cat.catName = d.title
            // A sub-category without a preview gets "" as prevImage rather than a URL.
            cat.prevImage = if (d.prev == null) "" else parseUrl(d.prev.folder_path + d.prev.name)
            // Only a value of 1 counts as set: pro 1, paid 0 and lock 1 give isPro true, isPaid
            // false and isWatchAd true. A missing product id becomes "".
            cat.isPro = d.pro == 1
            cat.isPaid = d.paid == 1
            cat.isWatchAd = d.lock == 1
            cat.subCatProductId = d.product_id ?: ""
            list.add(cat)
        }
        return list
    }

    /** Fills [list] with a kind's sub-categories and shows them in the category bar. */
    fun showCategoryBar(list: ArrayList<BGCatList>, key: String, asset: String, name: String, selectByName: Boolean) {
        list.clear()
        list.addAll(readSubCategories(key, asset))
        binding.stickerCategoryLayout.visibility = View.VISIBLE
        binding.bgCategoryRecycler.visibility = View.GONE
        binding.recyclerView1.visibility = View.VISIBLE
        binding.recyclerView1.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.recyclerView1.itemAnimator = null
        categoryAdapter = BgCategoryAdapter(activity, list)
        binding.recyclerView1.adapter = categoryAdapter
        // With selectByName, name is used as given; otherwise the first entry's name is used, or
        // "" for an empty list, which openSelectedCategory then matches to nothing.
        selectedCategoryName = if (selectByName) name else list.firstOrNull()?.subCatName ?: ""
    }

    /** Opens the category named selectedCategoryName through the bar's listener. */
    fun openSelectedCategory() {
        // The match ignores case, and no match means nothing opens. The !! requires that the
        // caller set the listener after showCategoryBar.
        val cat = stickerCatList.firstOrNull { it.subCatName.equals(selectedCategoryName, true) } ?: return
        categoryAdapter!!.listener!!.onItemSelected(cat)
    }

    /** A content-server item as a tile of the item grids. */
    fun toMixItem(d: DataX, catList: BGCatList): BGCatMixList {
        val item = BGCatMixList()
        item.resName = d.name
        // resOriginalImage keeps the server path (folder_path + name), which becomes a URL only
        // when downloaded. The preview URL falls back to that image when there is no prev, and an
        // item with no image gets "" as its path.
        item.resOriginalImage = if (d.image == null) "" else d.image.folder_path + d.image.name
        item.resImage = if (d.prev == null) parseUrl(item.resOriginalImage) else parseUrl(d.prev.folder_path + d.prev.name)
        item.res128pxOriginalImage = item.resImage
        // Fixed to "png", matching the resName + ".png" file that downloads write.
        item.imageType = "png"
        item.updated_at = d.updated_at
        item.isColor = d.color
        item.isPro = d.pro == 1
        item.isPaid = d.paid == 1
        item.isWatchAd = d.lock == 1
        item.catId = catList.catId
        item.catName = catList.catName
        item.subCatId = catList.subCatId
        item.subCatName = catList.subCatName
        return item
    }

    /** Downloads [url] to the item's file in [folder] and records it; the file path, or null. */
    fun downloadItem(url: String, folder: String, item: BGCatMixList): String? {
        return try {
            // The file is named resName + ".png" inside the folder's sticker directory; a second
            // download of the same name overwrites it.
            val file = File(FileUtils.getStickersDir(this, folder), item.resName + ".png")
            URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            // The row is found by stickerName, or created, and updated_at is stored so
            // StickerLoadTask can later tell that the file is current. Any failure in the
            // download, the write or the row save returns null.
            val row = Select.from(StickerTable::class.java).where("stickerName=?", item.resName)
                .fetchSingle<StickerTable>() ?: StickerTable()
            row.stickerName = item.resName
            row.updated_at = item.updated_at
            row.save()
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Puts a downloaded frame (type 0) or sticker (type 1) on [view] and records it in the frame. */
    fun addItemSticker(path: String, item: BGCatMixList, view: TextStickerView, type: Int, isColor: Boolean, isShape: Boolean, isSticker: Boolean) {
        // An undecodable file adds nothing, and no entry is recorded.
        val bitmap = BitmapFactory.decodeFile(path) ?: return
        val sticker = DrawableSticker(this, BitmapDrawable(resources, bitmap), isSticker, isShape)
        // entryIndex ties the sticker to the frm entry made below: both get the same millisecond
        // value, which saveFrameJson uses to write the sticker's place back.
        sticker.entryIndex = System.currentTimeMillis()
        sticker.stickerName = item.resName
        sticker.resName = item.resName
        sticker.catId = item.catId
        sticker.catName = item.catName
        sticker.subCatId = item.subCatId
        sticker.subCatName = item.subCatName
        sticker.isStickerType = isColor
        sticker.viewType = type
        // Centres the unscaled bitmap in the layer: a 1080x1080 view and a 400x300 bitmap give a
        // shift of (340, 390).
        sticker.matrix.postTranslate((view.width - bitmap.width) / 2f, (view.height - bitmap.height) / 2f)
        view.addSticker(sticker)
        if (type == 0) editingSticker = sticker
        // The sticker is on the layer even without a current frame; only the entry needs one. The
        // new frm entry has no place yet, and saveFrameJson fills it in at save time.
        val frame = currentFrame ?: return
        val frm = Gson().fromJson(frameJson.toString(), FrameItem.FRMItem::class.java)
        frm.index = sticker.entryIndex!!
        frm.type = type
        frm.frmName = item.resName
        frm.img = item.resName
        frm.id = item.subCatName
        frm.catId = item.catId
        frm.catName = item.catName
        frm.subCatId = item.subCatId
        frm.subCatName = item.subCatName
        frame.frm.add(frm)
    }

    /** Fetches a category's content JSON, caches it under [key] and hands over its items. */
    inner class ContentLoadTask(val key: String, val onLoaded: (ArrayList<DataX>) -> Unit) :
        CoroutineAsyncTask<String, Void, String?>() {
        /**
         * Any failure to fetch gives null, which onPostExecute ignores.
         */
        override fun doInBackground(vararg params: String): String? =
            try { URL(params[0]).readText() } catch (e: Exception) { e.printStackTrace(); null }

        override fun onPostExecute(result: String?) {
            // Nothing is passed on when the fetch failed, returned empty, or equals the cached
            // text, so opening an unchanged category a second time does not rebuild its list. The
            // cache is updated before the items are parsed.
            if (result.isNullOrEmpty() || result == storeUserData.getString(key)) return
            storeUserData.putString(key, result)
            onLoaded(Gson().fromJson(result, HomeScreenMoreContent::class.java).data)
        }
    }

    /** Gets an item's file (downloading it when missing or stale) and hands over its path. */
    inner class StickerLoadTask(
        val item: BGCatMixList, val folder: String, val progressbar: CircleProgressbar, val imageView: ImageView,
        val textView: TextView, val layout: ConstraintLayout, val onLoaded: (String) -> Unit
    ) : CoroutineAsyncTask<String, Int, String?>() {
        override fun onPreExecute() {
            progressbar.progress = 0f
            progressbar.visibility = View.VISIBLE
            layout.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: String): String? {
            val path = FileUtils.getStickerPath(this@WorkSpaceActivity, folder, item.resName)
            val row = try {
                Select.from(StickerTable::class.java).where("stickerName=?", item.resName).fetchSingle<StickerTable>()
            } catch (e: Exception) {
                null
            }
            // The cached file is used only when a path exists, a StickerTable row exists, and the
            // row's updated_at equals the item's. A "" path, no row, a failed query or a different
            // date all download the file again.
            if (path != "" && row != null && row.updated_at == item.updated_at) return path
            return downloadItem(params[0], folder, item)
        }

        override fun onPostExecute(result: String?) {
            progressbar.visibility = View.GONE
            imageView.visibility = View.GONE
            textView.visibility = View.GONE
            layout.visibility = View.GONE
            // The progress layer is hidden in every case; onLoaded runs only with a path, that is,
            // on success.
            if (result != null) onLoaded(result)
        }
    }

    /** A picked device image becomes the background (or the edited frame/shape's image). */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful PICK_IMAGE result with a URI gets through; a cancelled pick or another
        // request code changes nothing.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data?.data == null) return
        val bitmap = contentResolver.openInputStream(data.data!!)?.use { BitmapFactory.decodeStream(it) } ?: return
        // Set before the branches, so a picked image counts as a change whichever target it goes
        // to.
        fontChanged = true
        // In frame and shape mode the picked image fills the edited sticker instead.
        if (isFrameMode) return applyBitmapToFrameSticker(bitmap)
        if (isShapeMode) return applyBitmapToShapeSticker(bitmap)
        binding.backgroundImage.setImageBitmap(bitmap)
        val frame = currentFrame ?: return
        if (frame.bg.isEmpty()) frame.bg.add(FrameItem.BGItem())
        // The background entry records the image as the URI's string and clears its colour; the id
        // is left as it was.
        frame.bg[0]!!.img = data.data.toString()
        frame.bg[0]!!.clr = ""
    }

    companion object {
        @JvmField
        var currentFrame: FrameItem? = null
        /**
         * The four mode flags. showBgTab(0), selectTextSticker and handleStickerSelection each set
         * exactly one of them true and the others false.
         */
        @JvmField
        var isBlendMode = false
        @JvmField
        var isFrameMode = false
        @JvmField
        var isShapeMode = false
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
        /**
         * The palette's adapter. showBgTab(0) and handleStickerSelection swap its clickListener,
         * so the same palette colours the background, a shape or a frame.
         */
        @JvmField
        var colorNameAdapter: ColorAdapter? = null

        /** Places [sticker] on [view] at centre ([x], [y]) with size [w] x [h] and [angle]. */
        @JvmStatic
        fun updateStickerView(x: Float, y: Float, w: Float, h: Float, angle: Float, view: TextStickerView, sticker: DrawableSticker) {
            // Posted to the view's queue, so the placing runs after the current code returns.
            view.post(StickerCenterRunnable(x, y, w, h, angle, view, sticker))
        }

        /** Shows the tools for the selected sticker. */
        @JvmStatic
        fun handleStickerSelection(ws: WorkSpaceActivity, sticker: DrawableSticker) {
            for (view in ws.stickerLayers()) {
                // Only the layer that holds the sticker marks it current and shows icons and
                // border; every other layer hides them.
                val own = view.stickers.contains(sticker)
                if (own) view.currentSticker = sticker
                view.setShowIcons(own)
                view.setShowBorder(own)
                view.invalidate()
            }
            // Any layer other than the shape layer, including the photo and text layers, puts the
            // editor in frame mode.
            isShapeMode = ws.binding.shapeStickerView.stickers.contains(sticker)
            isFrameMode = !isShapeMode
            isBlendMode = false
            isTextMode = false
            // The palette colours the selected shape or frame.
            colorNameAdapter?.clickListener = if (isShapeMode) ShapeColorListener(ws) else TextStickerColorListener(ws)
            // Text boxes are deselected, so the text tools and the sticker options are not shown
            // together.
            ws.clearTextSelection()
            ws.binding.stickerOptionsView.visibility = View.VISIBLE
            ws.binding.stickerMenuButton.visibility = View.VISIBLE
        }

        /** Builds the tool panels once the canvas is measured. */
        @JvmStatic
        fun initWorkspace(ws: WorkSpaceActivity) {
            // Posted on the colour list, so the setup runs after the current call finishes rather
            // than inside it.
            ws.binding.colorRecyclerView.post(WorkspaceSetupTask(ws, 2))
        }

        /** Lists the frame categories; the one named [name] (or the first) is opened. */
        @JvmStatic
        fun loadStickerSubCategory(type: Int, ws: WorkSpaceActivity, name: String?) {
            // A null name opens the first frame category; a given name is matched without regard
            // to case. The listener must be set between the new bar and openSelectedCategory.
            ws.showCategoryBar(ws.stickerCatList, Constants.frameSubCall, "frameSubCategoryCall.json", name ?: "", name != null)
            ws.categoryAdapter!!.listener = BGCatSelectListener(ws)
            ws.openSelectedCategory()
        }

        /** The download URL for a content path: its folder on the content server. */
        @JvmStatic
        fun parseUrl(path: String): String {
            return ActionConstants.getFolderUrl(path)
        }

        /**
         * The request code that openImagePicker sends and onActivityResult checks.
         */
        const val PICK_IMAGE = 4100
    }

    /** TextWorkSpaceActivity answers 1 with the new text and the index (tag) of its text box. */
    val textEditorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        // Registered as a property initializer, so it exists before the activity starts, as
        // registerForActivityResult requires. Only result code 1 is taken; RESULT_OK is -1, so a
        // plain OK answer is ignored. A missing textIndex gives the tag "0", which matches no box
        // unless one was tagged "0".
        if (result.resultCode == 1 && data != null) {
            val tag = data.getIntExtra("textIndex", 0).toString()
            val text = data.getStringExtra("text") ?: ""
            textStickers.firstOrNull { it.tag.toString() == tag }?.text = text
            textEntry(tag)?.txt = text
            fontChanged = true
        }
    }

    /**
     * Null until setupTextControls builds the panel, which is why selectTextSticker uses ?. on it.
     */
    private var alignButton: TextView? = null
    /**
     * Indexed by textGravityIndex: 0 start, 1 centre, 2 end. addNewText's align "1" is centre.
     */
    private val alignNames = intArrayOf(R.string.text_align_start, R.string.text_align_center, R.string.text_align_end)

    interface FontSelectListener {
        fun selectFont(fontName: String)
    }

    /** A font picked in the list goes to the selected text and its entry. */
    inner class TextFontListener : FontSelectListener {
        override fun selectFont(fontName: String) {
            // With no selected box, nothing changes. A font whose file is missing is drawn with
            // the bundled Roboto Regular, while its name is still stored.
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
        // The time in milliseconds, truncated to Int, keeps only its low 32 bits. The same value
        // becomes the box's tag, so the entry and the box are linked by it.
        item.index = System.currentTimeMillis().toInt()
        item.txt = getString(R.string.type_here)
        item.font = "Roboto Regular"
        item.clr = "#000000"
        item.align = "1"
        // Without currentFrame no entry is made, but the box is still shown.
        currentFrame?.txt?.add(item)
        // Two thirds of the canvas wide, half that high, plus the room of its handles (as loaded texts).
        var w = binding.textContainer.width * 2 / 3
        val h = w / 2 + Constants.AppUtils.dpToPx(32)
        // Example: with a container 900 pixels wide and 32dp equal to 84 pixels (density 2.625), w
        // is 600 and h is 300 + 84 = 384; w then becomes 684.
        w += Constants.AppUtils.dpToPx(32)
        val sticker = TextStickerView2(
            this, binding.textContainer, binding.verticalGuideLine, binding.horizontalGuideLine, w, h, 40f
        )
        sticker.text = item.txt
        sticker.fontName = item.font
        sticker.setFont(fontTypeface(item.font))
        showTextSticker(sticker, item.index)
    }

    private fun showTextSticker(sticker: TextStickerView2, index: Int) {
        // Tagging and listing come before the selection call below, so the box is already in
        // textStickers when it is selected.
        sticker.tag = "" + index
        sticker.setEditListener(TextAddListener(this, sticker))
        sticker.viewChangeListener = StickerDeleteListener(this, sticker)
        textStickers.add(sticker)
        binding.textContainer.addView(sticker)
        fontChanged = true
        // Selected as by a touch: other stickers and the open panel make way.
        sticker.viewChangeListener!!.onViewSelected("" + index)
    }

    /** The txt entry of currentFrame whose index is the text box's [tag]. */
    private fun textEntry(tag: String): FrameItem.TxtItem? =
        currentFrame?.txt?.firstOrNull { it?.index.toString() == tag }

    /** The font file of [fontName], or the bundled Roboto Regular when it is missing. */
    private fun fontTypeface(fontName: String): Typeface {
        // The font file is looked up by name; a missing file falls back to the bundled asset
        // instead of failing.
        val file = File(FileUtils.getFontPath(this, fontName))
        return if (file.exists()) Typeface.createFromFile(file) else Typeface.createFromAsset(assets, "fonts/Roboto Regular.ttf")
    }

    /** Builds the text tools once: alignment, the font list and the colour swatches. */
    private fun setupTextControls() {
        // The body runs once: fontAdapter is set on the first call, and every later call returns
        // here.
        if (fontAdapter != null) return
        // With attachToRoot true, inflate returns textControlsLayout itself, and findViewById
        // below finds the new children inside it.
        val controls = layoutInflater.inflate(R.layout.text_controls, binding.textControlsLayout, true)
        fontAdapter = FontNameAdapter(FontScanner.loadFontNameItems())
        fontAdapter!!.listener = TextFontListener()
        val fonts = controls.findViewById<RecyclerView>(R.id.fontRecyclerView)
        fonts.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        fonts.adapter = fontAdapter
        // The palette is filled before the colour list is bound, if that has not happened yet.
        if (!colorsLoaded) WorkspaceSetupTask(this, 2).run()
        val colors = controls.findViewById<RecyclerView>(R.id.textColorRecyclerView)
        colors.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // A second ColorAdapter over the same colorNames, with its own TextColorListener, so text
        // colours do not depend on which listener colorNameAdapter has at the time.
        colors.adapter = ColorAdapter(this, colorNames).apply { clickListener = TextColorListener(this@WorkSpaceActivity) }
        textureAdapter = BgCatMixAdapter(this, bgCatMixList2)
        val textures = controls.findViewById<RecyclerView>(R.id.textTextureRecyclerView)
        textures.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        textures.adapter = textureAdapter
        alignButton = controls.findViewById(R.id.textAlignButton)
        alignButton!!.setOnClickListener {
            // Start, centre, end in turn for the selected text.
            val sticker = textStickers.firstOrNull { it.tag.toString() == selectedStickerTag } ?: return@setOnClickListener
            // Cycles 0 to 1 to 2 and back to 0.
            sticker.textGravityIndex = (sticker.textGravityIndex + 1) % 3
            textEntry(selectedStickerTag)?.align = sticker.textGravityIndex.toString()
            alignButton!!.setText(alignNames[sticker.textGravityIndex])
            fontChanged = true
        }
    }

    /** The save button: renders the canvas and writes it as PNG and project JSON. */
    fun saveWorkspace() {
        // The capture comes first, so the save reads the canvas as it is now.
        captureWorkspace()
        SaveHighlightTask(this).execute()
    }

    /** The preview button: shows the canvas in PreviewActivity. */
    fun openPreview() {
        captureWorkspace()
        // PreviewActivity is told the source by the value "workspace" under Constants.preview. The
        // bitmap is captured first for the same reason as in saveWorkspace.
        startActivity(Intent(this, PreviewActivity::class.java).putExtra(Constants.preview, "workspace"))
    }
}
