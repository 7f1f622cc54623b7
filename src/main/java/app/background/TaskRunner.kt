package app.background

/**
 * The views of a preview thumbnail row: payload is the root layout, owner the thumbnail image.
 * type tells which row kind built it.
 */
class TaskRunner(val type: Int, val payload: Any, val owner: Any)
