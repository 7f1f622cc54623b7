package app.ui

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of a colour swatch row: the selection border layout and the swatch icon.
 */
class ColorItemBinding(val root: ConstraintLayout, val layout: ConstraintLayout, val icon: ImageView)
