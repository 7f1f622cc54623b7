package app.background

/**
 * The views of a preview thumbnail row (thumb_item): root is the row layout, thumbImage the
 * thumbnail image. type tells which row kind built it.
 */
class ThumbItemBinding(val type: Int, val root: Any, val thumbImage: Any)
