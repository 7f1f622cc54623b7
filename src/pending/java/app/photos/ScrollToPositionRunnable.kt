package app.photos

/**
 * Runs after a delay and reads the fragment's binding when it runs, not when posted.
 */
class ScrollToPositionRunnable(val fragment: TemplateTabsFragment, val position: Int) :
    Runnable {
    override fun run() {
        if (fragment.binding!!.recyclerView != null) {
            fragment.binding!!.recyclerView.scrollToPosition(position)
        }
    }
}
