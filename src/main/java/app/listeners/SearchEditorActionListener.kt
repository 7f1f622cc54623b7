/*
 * Runs the search for SearchActivity when the keyboard action fires. It reads binding.searchField,
 * calls SearchUtils.search, and switches between recyclerView and emptyLayout.
 */
package app.listeners

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.dorveto.Activity.SearchActivity
import com.dorveto.Utils.Constants
import com.dorveto.Utils.SearchUtils

/**
 * The keyboard's search action: looks the query up in SearchUtils and shows the results, or the
 * empty state when nothing matches. An empty query leaves the screen as it is.
 */
class SearchEditorActionListener(val activity: SearchActivity) : TextView.OnEditorActionListener {
    /**
     * Every path returns true, so the action is consumed whatever actionId is.
     */
    override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val query = activity.binding.searchField.text.toString().trim()
        // Trimming makes a query of only spaces count as empty, and hideKeyboard is not called
        // then.
        if (query.isEmpty()) return true
        Constants.AppUtils.hideKeyboard(textView, activity)
        val results = SearchUtils.search(activity, query)
        if (results.isEmpty()) {
            activity.binding.recyclerView.visibility = View.GONE
            // dataList is left as it was, so the previous results stay in it while the list is
            // hidden.
            activity.binding.emptyLayout.visibility = View.VISIBLE
        } else {
            activity.binding.emptyLayout.visibility = View.GONE
            activity.binding.recyclerView.visibility = View.VISIBLE
            activity.dataList.clear()
            activity.dataList.addAll(results)
            activity.ItemLoadTask().execute()
        }
        return true
    }
}
