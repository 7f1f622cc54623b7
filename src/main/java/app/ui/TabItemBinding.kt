package app.ui

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** Views of the tab strip item layout (TabAdapter). */
class TabItemBinding(val root: ConstraintLayout, val label: TextView)
