package app.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorveto.R
import com.dorveto.View.HorizontalDashView
import com.dorveto.View.VerticalDashView
import com.dorveto.stickertext.TextStickerView

/**
 * The views of the editor layout, activity_work_space.
 */
class ActivityWorkSpaceBinding(val root: ConstraintLayout) {
    val rootLayout: ConstraintLayout = root
    val topToolbar: RelativeLayout = root.findViewById(R.id.topToolbar)
    val backButton: ImageView = root.findViewById(R.id.backButton)
    val frameContainer: RelativeLayout = root.findViewById(R.id.frameContainer)
    val backgroundLayout: RelativeLayout = root.findViewById(R.id.backgroundLayout)
    val backgroundImage: ImageView = root.findViewById(R.id.backgroundImage)
    val stickerLayout: RelativeLayout = root.findViewById(R.id.stickerLayout)
    val frameStickerView: TextStickerView = root.findViewById(R.id.frameStickerView)
    val photoStickerView: TextStickerView = root.findViewById(R.id.photoStickerView)
    val layersLayout: RelativeLayout = root.findViewById(R.id.layersLayout)
    val textStickerView: TextStickerView = root.findViewById(R.id.textStickerView)
    val shapeStickerView: TextStickerView = root.findViewById(R.id.shapeStickerView)
    val textContainer: RelativeLayout = root.findViewById(R.id.textContainer)
    val verticalGuideLine: VerticalDashView = root.findViewById(R.id.verticalGuideLine)
    val horizontalGuideLine: HorizontalDashView = root.findViewById(R.id.horizontalGuideLine)
    val editModeView: View = root.findViewById(R.id.editModeView)
    val bottomToolbar: LinearLayout = root.findViewById(R.id.bottomToolbar)
    val firstToolsLayout: LinearLayout = root.findViewById(R.id.firstToolsLayout)
    val secondToolLayout: LinearLayout = root.findViewById(R.id.secondToolLayout)
    val closePanelButton: ImageView = root.findViewById(R.id.closePanelButton)
    val toolOptionsLayout: LinearLayout = root.findViewById(R.id.toolOptionsLayout)
    val toolDetailLayout: LinearLayout = root.findViewById(R.id.toolDetailLayout)
    val stickerCategoryLayout: LinearLayout = root.findViewById(R.id.stickerCategoryLayout)
    val stickerOptionsView: LinearLayout = root.findViewById(R.id.stickerOptionsView)
    val resetColorButton: ImageView = root.findViewById(R.id.resetColorButton)
    val stickerMenuButton: ImageView = root.findViewById(R.id.stickerMenuButton)
    val imagePickerButton: ImageView = root.findViewById(R.id.imagePickerButton)
    val textControlsLayout: LinearLayout = root.findViewById(R.id.textControlsLayout)
    val sideToolbar: LinearLayout = root.findViewById(R.id.sideToolbar)
    val optionsLayout: LinearLayout = root.findViewById(R.id.optionsLayout)
    val pickerLayout: LinearLayout = root.findViewById(R.id.pickerLayout)
    val colorPickerLayout: LinearLayout = root.findViewById(R.id.colorPickerLayout)
    val colorPreviewImage: ImageView = root.findViewById(R.id.colorPreviewImage)
    val colorPickerView: View = root.findViewById(R.id.colorPickerView)
    val colorPickerBar: View = root.findViewById(R.id.colorPickerBar)
    val colorRecyclerView: RecyclerView = root.findViewById(R.id.colorRecyclerView)
    val listLayout: LinearLayout = root.findViewById(R.id.listLayout)
    val overlayLayout: LinearLayout = root.findViewById(R.id.overlayLayout)
    val bgCategoryRecycler: RecyclerView = root.findViewById(R.id.bgCategoryRecycler)
    val bgRecyclerView: RecyclerView = root.findViewById(R.id.bgRecyclerView)
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    val recyclerView1: RecyclerView = root.findViewById(R.id.recyclerView1)
    val itemsRecyclerView: RecyclerView = root.findViewById(R.id.itemsRecyclerView)
    val overlayView: View = root.findViewById(R.id.overlayView)
    val loadingLayout: RelativeLayout = root.findViewById(R.id.loadingLayout)
    val progressLayout: RelativeLayout = root.findViewById(R.id.progressLayout)
    val alertLayout: LinearLayout = root.findViewById(R.id.alertLayout)
    val toastLayout: LinearLayout = root.findViewById(R.id.toastLayout)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWorkSpaceBinding =
            ActivityWorkSpaceBinding(inflater.inflate(R.layout.activity_work_space, null, false) as ConstraintLayout)
    }
}
