/*
 * A movable text sticker: a RelativeLayout that inflates sticker_layout around an auto-resizing
 * text view, centers itself in parentLayout, and lets the user drag, resize, rotate, delete and
 * edit it. The drag view, zoom button and rotate button each get a touch listener; drag and resize
 * rewrite the sticker's RelativeLayout.LayoutParams margins and size, while rotate changes
 * View.rotation. Those listeners share pivotX/pivotY, centerX/centerY and the start* fields, which
 * are written on ACTION_DOWN and read on ACTION_MOVE, so a move is only meaningful after its own
 * down. Selection and deletion are reported by tag through ViewChangeListener, and edit requests
 * through EditListener. The properties at the end forward text styling to the text view.
 */
package textedit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout

import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.View.HorizontalDashView
import com.dorveto.View.VerticalDashView
import com.dorveto.textart.AutoResizeTextView
import com.dorveto.R

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * width and height become the sticker's initial LayoutParams size, and fontSize becomes the text
 * view's size in sp; parentLayout's current size decides the initial centering and also bounds
 * dragging.
 */
class TextStickerView2(
    private val activity: AppCompatActivity,
    private val parentLayout: RelativeLayout,
    private val verticalDashView: VerticalDashView,
    private val horizontalDashView: HorizontalDashView,
    width: Int,
    height: Int,
    fontSize: Float
) : RelativeLayout(activity) {

    /**
     * Snapshots of size and margins taken on ACTION_DOWN; resizing grows the sticker from these
     * values rather than from its current size, so each move is absolute relative to the press.
     */
    private var startWidth = 0
    private var startHeight = 0
    private var startLeftMargin = 0f
    private var startTopMargin = 0f
    private var startRotation = 0f

    /**
     * Multiplied by each scale step in ScaleListener and clamped to 0.1..100.
     */
    private var scaleFactor = 0.1f
    /**
     * Shared by all listeners with different meanings: drag stores the finger's offset from the
     * left/top margins, resize stores the raw press point, and rotate stores the vector from the
     * sticker's center to the press point.
     */
    var pivotX = 0

    var pivotY = 0

    /**
     * Starts as the parent's center and is recomputed on rotate ACTION_DOWN as the sticker's
     * center in parent coordinates.
     */
    var centerX = 0
    var centerY = 0
    /**
     * Lets the inner listener classes reach the sticker itself rather than their own instance.
     */
    private val self = this
    val textView: AutoResizeTextView
    private val deleteButton: ImageButton
    private val rotateButton: ImageButton
    private val zoomButton: ImageButton
    private val imageView: ImageView
    private val controlsLayout: ConstraintLayout
    private val frameLayout: FrameLayout
    private val editButton: ImageButton
    private val cornerHandleA: AppCompatImageButton
    private val cornerHandleB: AppCompatImageButton
    private val cornerHandleC: AppCompatImageButton
    private val cornerHandleD: AppCompatImageButton
    /**
     * Refreshed from the real parent on every touch and on delete.
     */
    private var parentView: RelativeLayout? = null


    /**
     * Drag ACTION_DOWN, single tap and delete dereference this with !!, so it must be set before
     * the user touches the sticker; the edit button alone tolerates null.
     */
    var viewChangeListener: ViewChangeListener? = null

    init {

        // The returned screen size is discarded here.
        getScreenSizeInPixels()
        // Calculate pivot point initially
        pivotX = parentLayout.width / 2
        pivotY = parentLayout.height / 2

        // Calculate center point initially
        centerX = parentLayout.width / 2
        centerY = parentLayout.height / 2
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching to this makes the inflated views children of the sticker, which every
        // findViewById below relies on.
        inflater.inflate(R.layout.sticker_layout, this, true)
        // Apply layout parameters for positioning


        val params = LayoutParams(width, height)
        // Centers the sticker: a 1080 px wide parent and a 400 px wide sticker give leftMargin
        // 1080/2 - 400/2 = 340.
        params.leftMargin = parentLayout.width / 2 - params.width / 2
        params.topMargin = parentLayout.height / 2 - params.height / 2
        this.layoutParams = params
        // During construction nothing has added the sticker to a parent yet, so this is null until
        // the first touch refreshes it.
        parentView = this.parent as RelativeLayout?

        textView = findViewById(R.id.textView)

        // Set text properties
        textView.setText(R.string.app_name)
        textView.gravity = Gravity.CENTER

        // Throws if the text view has no cache; it is emptied before initialize() so
        // initialization starts from an empty cache.
        val spans = textView.textSizeCache!!

        spans.clear()
        textView.text.toString()
        // Initialize text
        textView.initialize()

        // Set other text properties
        textView.isCursorVisible = false
        // Applied after initialize(); the text view will not shrink its text below 12.
        textView.textSize = fontSize
        textView.setTextColor(Color.BLACK)
        textView.minTextSize = 12f

        deleteButton = findViewById(R.id.deleteButton)
        rotateButton = findViewById(R.id.rotateButton)
        zoomButton = findViewById(R.id.zoom)
        imageView = findViewById(R.id.imageView22)
        controlsLayout = findViewById(R.id.controlsLayout)
        frameLayout = findViewById(R.id.frameLayout)
        frameLayout.setLayerType(LAYER_TYPE_SOFTWARE, null);
        val dragView: ImageView = findViewById(R.id.dragView)
        dragView.visibility = VISIBLE
        editButton = findViewById(R.id.editButton)
        cornerHandleA = findViewById(R.id.cornerHandleA)
        cornerHandleB = findViewById(R.id.cornerHandleB)
        cornerHandleC = findViewById(R.id.cornerHandleC)
        cornerHandleD = findViewById(R.id.cornerHandleD)


        // The drag view carries both movement and tap handling, since its listener also feeds a
        // GestureDetector.
        zoomButton.setOnTouchListener(ResizeTouchListener())
        rotateButton.setOnTouchListener(RotateTouchListener())
        deleteButton.setOnClickListener(DeleteClickListener())
        dragView.setOnTouchListener(DragTouchListener())

        val scaleres = ScaleGestureDetector(context, ScaleListener())


        // Reports the sticker as selected before asking for an edit, both keyed by the tag's
        // string form.
        editButton.setOnClickListener {
            viewChangeListener?.onViewSelected(tag.toString())
            editListener?.onEditRequested(tag.toString())
        }


    }

    /**
     * Only the four corner handles are toggled here; the other controls are governed by
     * showControls and hideControls.
     */
    private fun setControlsVisible(
        it: TextStickerView2, hasFocus: Boolean) {
        it.cornerHandleA.visibility = if (hasFocus) View.VISIBLE else View.GONE
        it.cornerHandleB.visibility = if (hasFocus) View.VISIBLE else View.GONE
        it.cornerHandleC.visibility = if (hasFocus) View.VISIBLE else View.GONE
        it.cornerHandleD.visibility = if (hasFocus) View.VISIBLE else View.GONE
    }

    fun setTextSelected(selected: Boolean) {
        textView.setSelected(selected)
        textView.isClickable = selected
    }

    /**
     * Scale steps compound multiplicatively: 0.1 times a step of 0.5 gives 0.05, which the clamp
     * raises back to 0.1.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Calculate new scale factor incrementally
            scaleFactor *= detector.scaleFactor
            // Constrain scaleFactor between your min and max scales
            scaleFactor = max(0.1f, min(scaleFactor, 100.0f))
            textView.invalidate() // Request redraw
            return true
        }
    }

    interface ViewChangeListener {
        fun onViewSelected(tag: String)
        fun onViewDeleted(tag: String)
    }


    /**
     * Moves the sticker by setting its margins from raw screen coordinates; because the pivot is
     * taken from the same raw coordinates, the parent's own screen offset cancels out.
     */
    private inner class DragTouchListener : OnTouchListener {

        var matrix = Matrix()
        var savedMatrix = Matrix()
        var savedPinch = PointF()
        var savedPivot = PointF()
        var lastX = 0
        var lastY = 0
        /**
         * Receives every event after the move logic, and its result becomes onTouch's return
         * value.
         */
        private val gestureDetector = GestureDetector(activity, GestureListener())


        override fun onTouch(view: View, event: MotionEvent): Boolean {
            // Throws ClassCastException if the sticker is not inside a RelativeLayout.
            val parent = self.parent as RelativeLayout
            parentView = parent
            val layoutParams = self.layoutParams as RelativeLayout.LayoutParams
            when (event.action and MotionEvent.ACTION_MASK) {
                // The action is masked so that secondary-pointer down and up events reach their
                // own branches.
                MotionEvent.ACTION_DOWN -> {
                    (context as WorkSpaceActivity).setGuideLinesVisible(true)
                    setControlsVisible(
                        self,true)
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    parentView = self.parent as RelativeLayout

                    self.performClick()
                    viewChangeListener!!.onViewSelected(tag.toString())
                    showControls()
                    self.bringToFront()
                    // Offset of the finger from the sticker's top-left: a raw x of 500 with
                    // leftMargin 340 gives pivotX 160, so a later move to raw x 600 sets
                    // leftMargin to 440.
                    pivotX = (lastX - layoutParams.leftMargin).toFloat().toInt()
                    pivotY = (lastY - layoutParams.topMargin).toFloat().toInt()
                }

                // A second finger replaces the drag offset with the midpoint of the first two
                // pointers, in the coordinates event.getX reports, and snapshots the size and
                // margins.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    val pinch = PointF(lastX.toFloat(), lastY.toFloat())
                    pinch[(event.getX(0) + event.getX(1)) / 2] = (event.getY(0) + event.getY(1)) / 2
                    pivotX = pinch.x.toInt()
                    pivotY = pinch.y.toInt()
                    startHeight = self.getWidth()
                    startWidth = self.getHeight()
                    var location: IntArray = IntArray(2)
                    self.getLocationOnScreen(location)
                    startLeftMargin = layoutParams.leftMargin.toFloat()
                    startTopMargin = layoutParams.topMargin.toFloat()
                    val xA = event.getX(0)
                    val yA = event.getY(0)

                    val xB = event.getX(1)
                    val yB = event.getY(1)


                    // Distance between the two pointers
                    val scaleFactor = Math.sqrt((xA - xB) * (xA - xB) + (yA - yB) * (yA - yB).toDouble())
                }

                // When a finger lifts, the offset is recomputed from the event's raw point so the
                // next move continues without a jump.
                MotionEvent.ACTION_POINTER_UP -> {
                    pivotX = (event.rawX - layoutParams.leftMargin).toInt()
                    pivotY = (event.rawY - layoutParams.topMargin).toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    val x = event.rawX.toInt()
                    val y = event.rawY.toInt()

                    lastX = x
                    lastY = y
                    val viewWidth = self.width
                    val viewHeight = self.height
                    val parentWidth = parent.width
                    val parentHeight = parent.height

                    // Each axis is checked on its own and an out-of-range axis keeps its old
                    // margin; for a 600 px wide sticker, leftMargin may go down to just above -200
                    // and must stay below both parentWidth - 100 and parentLayout.width - 150.
                    val isXInRange =
                        (x - pivotX > -(viewWidth * 2 / 6) && x - pivotX < parentWidth - viewWidth / 6 && x - pivotX < parentLayout.width - 150)
                    val isYInRange =
                        (y - pivotY > -(viewHeight * 2 / 6) && y - pivotY < parentHeight - viewHeight / 6 && y - pivotY < parentLayout.height - 70)

                    if (isXInRange) {
                        layoutParams.leftMargin = x - pivotX
                    }

                    if (isYInRange) {
                        layoutParams.topMargin = y - pivotY
                    }


                    layoutParams.rightMargin = -500
                    layoutParams.bottomMargin = -50
                    self.setLayoutParams(layoutParams)
                }

                // Lifting hides the guides, corner handles and both dash views, while the controls
                // shown by showControls stay visible.
                MotionEvent.ACTION_UP -> {
                    (context as WorkSpaceActivity).setGuideLinesVisible(false)
                    setControlsVisible(self, false)

                    verticalDashView.visibility = View.GONE
                    horizontalDashView.visibility = View.GONE
                }

                else -> {}
            }
            self.invalidate()
            return gestureDetector.onTouchEvent(event)

        }

        private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
            /**
             * Selects the text and requests an edit; editListener must be set or this throws.
             */
            override fun onDoubleTap(event: MotionEvent): Boolean {
                setTextSelected(true)
                editListener!!.onEditRequested(tag.toString())
                return false
            }

            /**
             * A confirmed single tap selects the sticker and shows its controls without requesting
             * an edit.
             */
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                val selectedTag = tag.toString()
                val x = e.rawX
                val y = e.rawY
                viewChangeListener!!.onViewSelected(selectedTag)
                showControls()

                return true
            }
        }
    }

    /**
     * Resizes symmetrically around the sticker's center: the drag vector from the press point is
     * turned into the sticker's rotated frame, and each axis grows by twice its component.
     */
    private inner class ResizeTouchListener : OnTouchListener {
        @SuppressLint("NewApi")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            // Calculate new position based on touch event
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            val parent = self.parent as RelativeLayout
            parentView = parent
            val layoutParams = self.layoutParams as LayoutParams

            // Unmasked action, so secondary-pointer events match no branch and only invalidate.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    (context as WorkSpaceActivity).setGuideLinesVisible(true)
                    pivotX = x
                    pivotY = y
                    startHeight = self.width
                    startWidth = self.height
                    // Get the position of the sticker
                    val location = IntArray(2)
                    self.getLocationOnScreen(location)
                    startLeftMargin = layoutParams.leftMargin.toFloat()
                    startTopMargin = layoutParams.topMargin.toFloat()
                    setControlsVisible(self, true)
                }

                MotionEvent.ACTION_MOVE -> {
                    // Example: with rotation 0 and a drag of (+30, +40), angle is 53.13°, length
                    // 50, xVal 30 and yVal 40; if the sticker was 400 wide, width becomes 400 + 60
                    // and leftMargin moves 30 left so the center stays put. At rotation 90 the
                    // same drag gives xVal 40 and yVal -30.
                    val angle =
                        Math.toDegrees(atan2((y - pivotY).toDouble(), (x - pivotX).toDouble()))
                            .toFloat()
                    // Maps atan2's -180..180 result into 0..360.
                    val angle2 = if (angle >= 0) angle else 360 + angle

                    // Calculate initial hypotenuse
                    val initialLength =
                        sqrt((x - pivotX) * (x - pivotX) + (y - pivotY) * (y - pivotY).toDouble())

                    // Apply angle to hypotenuse to obtain new x,y val
                    val xVal =
                        (initialLength * cos(Math.toRadians((angle2 - self.rotation).toDouble()))).toInt()
                    val yVal =
                        (initialLength * sin(Math.toRadians((angle2 - self.rotation).toDouble()))).toInt()

                    // Calculate new width and height
                    val width = startHeight + xVal * 2
                    val height = startWidth + yVal * 2
                    // Set new width and height to LayoutParams
                    if (width <= (parent.width + parent.width / 2)
                        && (textView.textSize >= 10f)
                        && (width > 100)
                    ) {
                        layoutParams.width = width
                        layoutParams.leftMargin = (startLeftMargin - xVal).toInt()
                    }

                    // Same rule for height, with a lower limit of 90.
                    if (height <= (parent.height + parent.height / 2)
                        && (textView.textSize >= 10f)
                        && (height > 90)
                    ) {
                        layoutParams.height = height
                        layoutParams.topMargin = (startTopMargin - yVal).toInt()
                    }
                    // Apply new LayoutParams
                    self.layoutParams = layoutParams
                }

                MotionEvent.ACTION_UP -> {
                    (context as WorkSpaceActivity).setGuideLinesVisible(false)
                    setControlsVisible(self, false)
                }
            }
            self.invalidate()
            // Returning false lets the button's own touch handling run as well.
            return false
        }
    }

    private inner class RotateTouchListener : OnTouchListener {
        var downX = 0
        var downY = 0
        var screenLocation = IntArray(2)

        @SuppressLint("NewApi")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            val layoutParams = self.layoutParams as LayoutParams
            val parent = self.parent as RelativeLayout
            parentView = parent
            parent.getLocationOnScreen(screenLocation)

            // Recomputed on every event, so during a move these hold the current finger position
            // relative to the parent, not the press point.
            downX = event.rawX.toInt() - screenLocation[0]
            downY = event.rawY.toInt() - screenLocation[1]

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    (context as WorkSpaceActivity).setGuideLinesVisible(true)
                    setControlsVisible(self,true)

                    // The y difference is flipped (centerY - downY) so the angles below grow
                    // counterclockwise on screen.
                    startRotation = self.rotation
                    centerX = layoutParams.leftMargin + this@TextStickerView2.width / 2
                    centerY = layoutParams.topMargin + this@TextStickerView2.height / 2
                    pivotX = downX - centerX

                    pivotY = centerY - downY
                }

                MotionEvent.ACTION_MOVE -> {
                    // Rotation is the press angle minus the current angle: pressing at (100, 0)
                    // from the center (0°) and moving below the center (-90°) gives 90, turning
                    // the sticker 90° clockwise.
                    val rad1 = atan2(pivotY.toDouble(), pivotX.toDouble())
                    val rad2 = atan2((centerY - downY).toDouble(), downX - centerX.toDouble())

                    var angle = Math.toDegrees(rad1) - Math.toDegrees(rad2)
                    // Truncated to whole degrees and raised into 0..359, then added to the
                    // starting rotation modulo 360: a start of 350 plus 20 gives 10.
                    val angle2 = angle.toInt()
                    angle = (if (angle2 < 0) angle2 + 360 else angle2).toDouble()
                    self.rotation = (startRotation + angle.toFloat()) % 360


                    if (self.rotation != 0f && self.rotation != 90f && self.rotation != 180f && self.rotation != 270f && self.rotation != 360f
                    ) {
                        frameLayout.visibility = View.GONE
                    } else {
                        frameLayout.visibility = View.GONE
                    }
                }

                MotionEvent.ACTION_UP -> {
                    (context as WorkSpaceActivity).setGuideLinesVisible(false)
                    setControlsVisible(self,false)
                    frameLayout.visibility = View.GONE
                }
            }

            self.invalidate()
            self.isEnabled = true
            return true
        }
    }


    /**
     * The listener is told about the deletion while the sticker is still attached, then the
     * sticker removes itself from its parent.
     */
    private inner class DeleteClickListener : OnClickListener {
        override fun onClick(view: View) {
            (context as WorkSpaceActivity).setGuideLinesVisible(false)
            val parent = self.parent as RelativeLayout
            parentView = parent
            parent.performClick()
            viewChangeListener!!.onViewDeleted(tag.toString())
            parent.removeView(self)
        }
    }

    /**
     * Hides the seven controls that showControls reveals; the corner handles are left as they are.
     */
    fun hideControls() {
        deleteButton.visibility = GONE
        rotateButton.visibility = GONE
        zoomButton.visibility = GONE
        imageView.visibility = GONE
        editButton.visibility = GONE
        controlsLayout.visibility = GONE
        frameLayout.visibility = GONE
    }

    fun showControls() {
        deleteButton.visibility = VISIBLE
        rotateButton.visibility = VISIBLE
        zoomButton.visibility = VISIBLE
        imageView.visibility = VISIBLE
        editButton.visibility = VISIBLE
        controlsLayout.visibility = VISIBLE
        frameLayout.visibility = VISIBLE
    }

    val paint: TextPaint
        get() = textView.paint

/**
 * Returns [widthPixels, heightPixels] of the default display.
 */
fun getScreenSizeInPixels(): IntArray {
        val width: Int
        val height: Int
        val size = IntArray(2)

        // Get DisplayMetrics
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Set width and height
        width = displayMetrics.widthPixels
        height = displayMetrics.heightPixels

        size[0] = width
        size[1] = height

        return size
    }

    /**
     * Only setFont writes this, so it stays null until a font is set.
     */
    private var typeface: Typeface? = null

    fun getTypeFace(): Typeface? {
        return typeface
    }

    interface EditListener {
        fun onTextUpdated(tag: View, text: String)
        fun onEditRequested(tag: String)
    }

    private var editListener: EditListener? = null


    fun setFreeze(isFreeze: Boolean) {
    }



    /**
     * The style is reset to NORMAL before the new typeface is applied, and reinitialize() then
     * refreshes the text view's internal text properties.
     */
    fun setFont(typeface: Typeface?) {
        this.typeface = typeface
        textView.setTypeface(null, Typeface.NORMAL)
        textView.setTypeface(typeface)
        textView.reinitialize()
    }

    fun setStorkeColor(color: Int) {
    }

    fun setShadowColor(color: Int) {
    }

    /**
     * Sets the gravity directly without updating textGravityIndex.
     */
    fun setTextGrevity(gravity: Int) {
        textView.gravity = gravity
    }

    fun setTouchEnabled(isTouchEnabled: Boolean) {
    }
    /**
     * The setter also recomputes the text view's internal text properties, unlike the plain
     * setTextColor in init.
     */
    var textColor: Int = Color.BLACK // Initialize textColor directly here
        set(value) {
            field = value
            textView.setTextColor(value) // Update the TextView color
            textView.reinitialize() // Reinitialize the internal text properties
        }

    // 0 = start, 1 = center, 2 = end; other values only store the index
    var textGravityIndex: Int = 1
        set(value) {
            field = value
            when (value) {
                0 -> textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                1 -> textView.gravity = Gravity.CENTER
                2 -> textView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
        }

    var fontIndex: Int = -1 // Initialize fontIndex directly here

 /**
  * Letter spacing is in ems at value/20: a value of 4 gives 0.2 em.
  */
 var latterSpacing: Int = 0
        set(value) {
            field = value
            textView.setLetterSpacing(value / 20.0f)
        }

    /**
     * Steps -9..10 give a multiplier of 1.0 + step/10 (3 gives 1.3, -2 gives 0.8). -10 keeps the
     * smallest, 0.1, and any value without a branch uses 1.0.
     */
    var lineSpacing: Int = 0
        set(value) {
            field = value
            // Branches match the decimal string of the value; every branch keeps the added spacing
            // at 0 and changes only the multiplier.
            when (value.toString()) {
                "0" -> textView.setLineSpacing(0f, 1f)
                "1" -> textView.setLineSpacing(0f, 1.1f)
                "2" -> textView.setLineSpacing(0f, 1.2f)
                "3" -> textView.setLineSpacing(0f, 1.3f)
                "4" -> textView.setLineSpacing(0f, 1.4f)
                "5" -> textView.setLineSpacing(0f, 1.5f)
                "6" -> textView.setLineSpacing(0f, 1.6f)
                "7" -> textView.setLineSpacing(0f, 1.7f)
                "8" -> textView.setLineSpacing(0f, 1.8f)
                "9" -> textView.setLineSpacing(0f, 1.9f)

                "-1" -> textView.setLineSpacing(0f, 0.9f)
                "-2" -> textView.setLineSpacing(0f, 0.8f)
                "-3" -> textView.setLineSpacing(0f, 0.7f)
                "-4" -> textView.setLineSpacing(0f, 0.6f)
                "-5" -> textView.setLineSpacing(0f, 0.5f)
                "-6" -> textView.setLineSpacing(0f, 0.4f)
                "-7" -> textView.setLineSpacing(0f, 0.3f)
                "-8" -> textView.setLineSpacing(0f, 0.2f)
                "-9" -> textView.setLineSpacing(0f, 0.1f)
                "10" -> textView.setLineSpacing(0f, 2f)
                "-10" -> textView.setLineSpacing(0f, 0.1f)

                else -> textView.setLineSpacing(0f, 1f)
            }
        }

    /**
     * These font descriptors are plain storage and do not change the text view.
     */
    var fontName: String = ""
    var fontSelectionIndex: IntArray = IntArray(2)
    var fontPath: String = ""
    var fontStyleName: String = ""

    /**
     * Reads and writes the text view directly; nothing is stored here.
     */
    var text: String
        get() = textView.text.toString()
        set(value) {
            textView.setText(value)
        }

    /**
     * The getter returns pixels, while the setter treats the value as sp, as TextView's textSize
     * does.
     */
    var textSize: Float
        get() = textView.textSize
        set(value) {
            textView.textSize = value
        }

    /**
     * A double tap dereferences this listener with !!, so it must be set before one occurs.
     */
    fun setEditListener(listener: EditListener?) {
        editListener = listener
    }

}
