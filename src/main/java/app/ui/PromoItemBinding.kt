package app.ui

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView

/** Views of the promo card layout (FrameAdapter). */
class PromoItemBinding(
    val root: CardView,
    val actionButton: AppCompatTextView,
    val bannerImage: AppCompatImageView,
    val imageButton: AppCompatImageView,
    val descriptionText: AppCompatTextView,
    val titleText: AppCompatTextView
)
