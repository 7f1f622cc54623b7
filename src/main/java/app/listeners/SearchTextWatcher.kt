/*
 * Keeps the search bar's icons and result views in step with the query, judging emptiness by the
 * trimmed field text, so a query of only spaces counts as empty.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.dorveto.Activity.SearchActivity
import com.dorveto.R

class SearchTextWatcher(val activity: SearchActivity):TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        // This reads the field instead of charSequence. A non-empty query shows iconImage2, and an
        // empty one hides it and puts back the search icon.
        if (activity.binding.searchField.text.toString().trim().length > 0) {
            activity.binding.iconImage2.visibility = View.VISIBLE
        } else {
            activity.binding.iconImage1.setImageResource(R.drawable.ic_search)
            activity.binding.iconImage2.visibility = View.GONE
        }
    }

    override fun afterTextChanged(editable: Editable) {
        // Only an empty query changes anything here: the results and the empty-state layout are
        // hidden along with iconImage2.
        if (activity.binding.searchField.text.toString().trim()
                .length == 0
        ) {
            activity.binding.iconImage1.setImageResource(R.drawable.ic_search)
            if (activity.binding.recyclerView != null) {
                activity.binding.recyclerView.visibility = View.GONE
            }
            activity.binding.iconImage2.visibility = View.GONE
            if (activity.binding.emptyLayout.visibility == View.VISIBLE) {
                activity.binding.emptyLayout.visibility = View.GONE
            }
        }
    }
}
