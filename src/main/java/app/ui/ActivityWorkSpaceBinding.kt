/*
 * Resolves every view of the editor layout once, when the binding is built, and keeps them as
 * public fields that Java and Kotlin callers read directly. inflate creates the layout without a
 * parent and wraps its root; the activity then passes root to setContentView. Nothing is looked up
 * again later, so the fields always point at the views of this one inflation.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorveto.R
import com.dorveto.View.HorizontalDashView
import com.dorveto.View.VerticalDashView
import com.dorveto.colorpicker.hsl.HSLColorPickerSeekBar
import com.dorveto.stickertext.TextStickerView

/**
 * The views of the editor layout, activity_work_space.
 */
class ActivityWorkSpaceBinding(val root: ConstraintLayout) {
    @JvmField val rootLayout: ConstraintLayout = root
    /**
     * Each initializer calls findViewById at construction, in declaration order. Because the
     * properties have non-null types, a missing id throws NullPointerException, and a view of
     * another class throws ClassCastException, while the binding is being built rather than at
     * first use.
     */
    @JvmField val topToolbar: RelativeLayout = root.findViewById(R.id.topToolbar)
    @JvmField val backButton: ImageView = root.findViewById(R.id.backButton)
    @JvmField val frameContainer: RelativeLayout = root.findViewById(R.id.frameContainer)
    @JvmField val backgroundLayout: RelativeLayout = root.findViewById(R.id.backgroundLayout)
    @JvmField val backgroundImage: ImageView = root.findViewById(R.id.backgroundImage)
    @JvmField val stickerLayout: RelativeLayout = root.findViewById(R.id.stickerLayout)
    /**
     * The four sticker layers stacked over the background. The activity walks them in the order
     * frame, photo, text, shape, and gives each its own sticker listener.
     */
    @JvmField val frameStickerView: TextStickerView = root.findViewById(R.id.frameStickerView)
    @JvmField val photoStickerView: TextStickerView = root.findViewById(R.id.photoStickerView)
    @JvmField val layersLayout: RelativeLayout = root.findViewById(R.id.layersLayout)
    @JvmField val textStickerView: TextStickerView = root.findViewById(R.id.textStickerView)
    @JvmField val shapeStickerView: TextStickerView = root.findViewById(R.id.shapeStickerView)
    /**
     * The parent of the free text boxes. New boxes are sized from its width, so before layout its
     * width of 0 leaves a new box only the room of its handles.
     */
    @JvmField val textContainer: RelativeLayout = root.findViewById(R.id.textContainer)
    /**
     * The two dashed guide lines are shown together while a sticker is touched and hidden together
     * otherwise.
     */
    @JvmField val verticalGuideLine: VerticalDashView = root.findViewById(R.id.verticalGuideLine)
    @JvmField val horizontalGuideLine: HorizontalDashView = root.findViewById(R.id.horizontalGuideLine)
    @JvmField val editModeView: View = root.findViewById(R.id.editModeView)
    @JvmField val bottomToolbar: LinearLayout = root.findViewById(R.id.bottomToolbar)
    @JvmField val firstToolsLayout: LinearLayout = root.findViewById(R.id.firstToolsLayout)
    @JvmField val secondToolLayout: LinearLayout = root.findViewById(R.id.secondToolLayout)
    @JvmField val closePanelButton: ImageView = root.findViewById(R.id.closePanelButton)
    @JvmField val toolOptionsLayout: LinearLayout = root.findViewById(R.id.toolOptionsLayout)
    @JvmField val toolDetailLayout: LinearLayout = root.findViewById(R.id.toolDetailLayout)
    /**
     * Visible while recyclerView1 lists sticker or frame sub-categories.
     */
    @JvmField val stickerCategoryLayout: LinearLayout = root.findViewById(R.id.stickerCategoryLayout)
    /**
     * Shown when a frame or shape sticker is selected, and hidden again when all stickers are
     * deselected.
     */
    @JvmField val stickerOptionsView: LinearLayout = root.findViewById(R.id.stickerOptionsView)
    @JvmField val resetColorButton: ImageView = root.findViewById(R.id.resetColorButton)
    @JvmField val stickerMenuButton: ImageView = root.findViewById(R.id.stickerMenuButton)
    @JvmField val imagePickerButton: ImageView = root.findViewById(R.id.imagePickerButton)
    /**
     * Holds the text tools. They are inflated into it once, on the first text selection, and it is
     * hidden while no text box is selected.
     */
    @JvmField val textControlsLayout: LinearLayout = root.findViewById(R.id.textControlsLayout)
    @JvmField val sideToolbar: LinearLayout = root.findViewById(R.id.sideToolbar)
    @JvmField val optionsLayout: LinearLayout = root.findViewById(R.id.optionsLayout)
    @JvmField val previewButton: TextView = root.findViewById(R.id.previewButton)
    @JvmField val saveButton: TextView = root.findViewById(R.id.saveButton)
    @JvmField val backgroundToolButton: TextView = root.findViewById(R.id.backgroundToolButton)
    @JvmField val stickerToolButton: TextView = root.findViewById(R.id.stickerToolButton)
    @JvmField val frameToolButton: TextView = root.findViewById(R.id.frameToolButton)
    @JvmField val textToolButton: TextView = root.findViewById(R.id.textToolButton)
    @JvmField val pickerLayout: LinearLayout = root.findViewById(R.id.pickerLayout)
    @JvmField val colorPickerLayout: LinearLayout = root.findViewById(R.id.colorPickerLayout)
    @JvmField val colorPreviewImage: ImageView = root.findViewById(R.id.colorPreviewImage)
    @JvmField val colorPickerView: HSLColorPickerSeekBar = root.findViewById(R.id.colorPickerView)
    @JvmField val colorPickerBar: HSLColorPickerSeekBar = root.findViewById(R.id.colorPickerBar)
    @JvmField val colorRecyclerView: RecyclerView = root.findViewById(R.id.colorRecyclerView)
    @JvmField val listLayout: LinearLayout = root.findViewById(R.id.listLayout)
    @JvmField val overlayLayout: LinearLayout = root.findViewById(R.id.overlayLayout)
    /**
     * bgCategoryRecycler, recyclerView1, itemsRecyclerView and bgRecyclerView share the panel;
     * showBgTab and showCategoryBar switch which of them is visible.
     */
    @JvmField val bgCategoryRecycler: RecyclerView = root.findViewById(R.id.bgCategoryRecycler)
    @JvmField val bgRecyclerView: RecyclerView = root.findViewById(R.id.bgRecyclerView)
    @JvmField val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    @JvmField val recyclerView1: RecyclerView = root.findViewById(R.id.recyclerView1)
    @JvmField val itemsRecyclerView: RecyclerView = root.findViewById(R.id.itemsRecyclerView)
    @JvmField val overlayView: View = root.findViewById(R.id.overlayView)
    @JvmField val loadingLayout: RelativeLayout = root.findViewById(R.id.loadingLayout)
    @JvmField val progressLayout: RelativeLayout = root.findViewById(R.id.progressLayout)
    @JvmField val alertLayout: LinearLayout = root.findViewById(R.id.alertLayout)
    @JvmField val toastLayout: LinearLayout = root.findViewById(R.id.toastLayout)

    companion object {
        // With a null parent, the layout_* attributes of the layout root are ignored, because no
        // parent exists to build layout params from them. The root element must be a
        // ConstraintLayout, or the cast throws.
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWorkSpaceBinding =
            ActivityWorkSpaceBinding(inflater.inflate(R.layout.activity_work_space, null, false) as ConstraintLayout)
    }
}
