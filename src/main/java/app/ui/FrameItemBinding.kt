package app.ui

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

/** Views of a template cell, layout item_template (FrameAdapter). */
class FrameItemBinding(val root: ConstraintLayout, val previewImage: AppCompatImageView, val lockIcon: AppCompatImageView)
