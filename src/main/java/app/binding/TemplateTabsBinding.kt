package app.binding

import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/** Views of layout template_tabs that TemplateTabsFragment uses. */
class TemplateTabsBinding(
    val root: ConstraintLayout,
    val progressBar: ProgressBar,
    val recyclerView: RecyclerView,
    val viewPager: ViewPager2
)
