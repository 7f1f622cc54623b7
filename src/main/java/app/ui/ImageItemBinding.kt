package app.ui

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of an image grid cell.
 */
class ImageItemBinding(val root: ConstraintLayout, val image: AppCompatImageView)
