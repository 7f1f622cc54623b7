/*
 * Runs once, on the first global layout of the workspace's frame container, to size the canvas and
 * load the frame being edited. It stores the container's measured size in CanvasSize, then sets
 * the shared currentFrame from the intent: a serialized FrameItem, a FrameItem read from the
 * "data" object of a JSON file, or, for a blank start or absent extras, a new FrameItem(0) with a
 * fixed background color. When a frame is loaded it sets layer visibility by isEdit, starts
 * JsonTask and ShapeTask for frame and shape entries, and registers a TextStickerLayoutListener on
 * rootLayout. Every path then binds the HSL color picker, calls WorkSpaceActivity.initWorkspace
 * and schedules WorkspaceDelayedTask type 4.
 */
package app.listeners

import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import colorconverter.ColorConverters
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Activity.WorkSpaceActivity.Companion.currentFrame
import com.dorveto.Model.FrameItem
import com.dorveto.R
import com.dorveto.Utils.AnalyticsHelper
import com.dorveto.Utils.Constants.AppUtils
import com.dorveto.Utils.FileUtils
import com.dorveto.colorpicker.model.IntegerHSLColor
import com.dorveto.colorpicker.view.picker.ColorSeekBar
import com.dorveto.Utils.CanvasSize
import org.json.JSONObject
import pickerbinder.PickerBinder
import pickergroup.PickerGroup

class InitialLayoutListener(val workspace: WorkSpaceActivity) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {

        // Removing the listener first keeps this body to one run; global layout fires again on
        // later layout passes, and without removal the frame would be reloaded and the picker
        // rebound each time.
        workspace.binding.frameContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)

        // The size is read here because the container has its real width and height only once
        // layout has happened.
        val realWidth = workspace.binding.frameContainer.width
        val realHeight = workspace.binding.frameContainer.height
        CanvasSize.width = realWidth
        CanvasSize.height = realHeight

        // Absent extras or isBlank set to true take the blank branch below; extras without an
        // isBlank key read it as false and try to load a frame.
        if (workspace.intent.extras != null && !workspace.intent.extras!!.getBoolean("isBlank")) {
            workspace.intent.getIntExtra("type", 0)

            // The checks run in order, so a "save" key wins over "isFromSearch"; both expect
            // "item" to hold a serialized FrameItem, and the cast throws if it is missing or of
            // another type.
            currentFrame =
                if (workspace.intent.extras!!.containsKey("save"))
                    workspace.intent.extras!!.getSerializable("item") as FrameItem
                else if (workspace.intent.extras!!.containsKey("isFromSearch")) {
                    workspace.intent.getSerializableExtra("item") as FrameItem
                }  else {

                    // In the remaining case "item" is a file name passed to FileUtils.readJson;
                    // any read or parse exception leaves previousFrameItem null and logs the item
                    // extra under the stored log key.
                    if (workspace.intent.hasExtra("item")) {
                        var previousFrameItem: JSONObject? = null
                        try {
                            previousFrameItem = JSONObject(
                                FileUtils.readJson(
                                    workspace.activity,
                                    workspace.intent.getStringExtra("item")!!))
                        } catch (e: Exception) {
                            AnalyticsHelper.logViewItem(
                                workspace.storeUserData.getString(
                                    AppUtils.PREF_LOG_KEY
                                )!!,
                                workspace.intent.extras!!.getSerializable("item").toString()
                            )
                        }

                        // An empty object, or one without a "data" key, gives a null frame; only
                        // the "data" object is turned into a FrameItem, through the Gson from
                        // AppUtils.createGson.
                        if (previousFrameItem != null && previousFrameItem.length() > 0) {
                            if (previousFrameItem.has("data"))
                                AppUtils.createGson().fromJson(
                                    previousFrameItem.getJSONObject("data").toString(),
                                    FrameItem::class.java
                                )
                            else null
                        } else null

                    } else null



                }
            // A null frame loads nothing and only logs the item extra.
            if (currentFrame != null) {

                // isEdit equal to 1 shows editModeView and hides the four sticker layers; any
                // other value shows the layers and leaves editModeView as it was.
                if (currentFrame!!.isEdit == 1) {
                    workspace.binding.editModeView.visibility = View.VISIBLE
                    workspace.binding.frameStickerView.visibility = View.INVISIBLE
                    workspace.binding.stickerLayout.visibility = View.INVISIBLE
                    workspace.binding.layersLayout.visibility = View.INVISIBLE
                    workspace.binding.shapeStickerView.visibility = View.INVISIBLE
                } else {
                    workspace.binding.frameStickerView.visibility = View.VISIBLE
                    workspace.binding.stickerLayout.visibility = View.VISIBLE
                    workspace.binding.layersLayout.visibility = View.VISIBLE
                    workspace.binding.shapeStickerView.visibility = View.VISIBLE
                }

                workspace.applyFrameBackground(currentFrame!!)

                // The index and opacity are reset on each load; JsonTask runs only when there are
                // frm entries and ShapeTask only when there are shp entries.
                workspace.currentFrameIndex = 0
                if (currentFrame!!.frm.size > 0)
                    workspace.JsonTask(currentFrame!!).execute()

                workspace.lastOpacity = 0

                if (currentFrame!!.shp.size > 0) {
                    workspace.ShapeTask(currentFrame!!).execute()
                }

                if (currentFrame!!.isEdit == 1) {
                    // In edit mode, WorkspaceAnimationRunnable type 2 runs 500 ms later.
                    Handler().postDelayed(WorkspaceAnimationRunnable(workspace, 2), 500)

                }
                // On rootLayout's observer, the one TextStickerLayoutListener takes itself off.
                workspace.binding.rootLayout.viewTreeObserver.addOnGlobalLayoutListener(
                    TextStickerLayoutListener(
                        workspace,
                        currentFrame!!
                    )
                )

            } else
                AnalyticsHelper.logViewItem(
                    workspace.storeUserData.getString(
                        AppUtils.PREF_LOG_KEY
                    )!!, workspace.intent.extras!!.getSerializable("item").toString()
                )

        } else {
            // Blank start: a fresh FrameItem(0) on a white background layout.
            currentFrame = FrameItem(0)
            workspace.binding.backgroundLayout.setBackgroundColor(
                ContextCompat.getColor(
                    workspace.activity,
                    R.color.white
                )
            )
            if (currentFrame != null) {
                // Either way bg[0] ends up as an entry with an empty image and the color
                // "#f4f0e6", creating one BGItem first if the list is empty.
                if (currentFrame!!.bg.isEmpty()) {
                    currentFrame!!.bg.add(FrameItem.BGItem())
                    (currentFrame!!.bg[0] as FrameItem.BGItem).img = ""
                    (currentFrame!!.bg[0] as FrameItem.BGItem).clr = "#f4f0e6"
                } else {
                    // updating background image and color
                    (currentFrame!!.bg[0] as FrameItem.BGItem).img = ""
                    (currentFrame!!.bg[0] as FrameItem.BGItem).clr = "#f4f0e6"
                }
            }
        }

        // Picker setup starts from a default IntegerHSLColor; when the group has no pickers,
        // firstOrNull gives null and setPickedColor is skipped. Any exception is printed and setup
        // continues to initWorkspace.
        try {
            val pickerGroup = PickerGroup<IntegerHSLColor>()
            val color = IntegerHSLColor()
            ColorConverters.getConverter(color.colorKey)
                .convertToColorInt(color)
            val pickerView = pickerGroup.pickers.firstOrNull() as ColorSeekBar<IntegerHSLColor>?
            pickerView?.setPickedColor(color)
            // The ColorChangeListener is added before PickerBinder.bind links the group to the
            // picker view and bar.
            pickerGroup.colorListeners.add(ColorChangeListener(workspace))
            PickerBinder.bind(
                pickerGroup,
                workspace.binding.colorPickerView,
                workspace.binding.colorPickerBar
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // initWorkspace runs on every path, after the frame and the picker are set up.
        WorkSpaceActivity.initWorkspace(
            workspace
        )
        // WorkspaceDelayedTask type 4 runs 1000 ms after setup.
        Handler().postDelayed(WorkspaceDelayedTask(workspace, 4), 1000)
    }
}
