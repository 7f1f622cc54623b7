/*
 * Asks the input method to show the keyboard for a view that gains focus; losing focus does
 * nothing, so hiding is left to other code.
 */
package app.listeners

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Opens the keyboard when the search field gains focus. */
class SearchFocusListener : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, 0)
        }
    }
}
