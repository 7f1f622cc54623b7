/*
 * Shows the done control only while the edit field holds more than whitespace, checking again
 * after every edit.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.dorveto.Activity.TextWorkSpaceActivity

class TextInputWatcher(val activity: TextWorkSpaceActivity) : TextWatcher {

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {
        // Because of trim, input of only spaces such as "   " still hides the done control.
        if (activity.binding.editText.getText().toString().trim().isNotEmpty()) {
            activity.binding.doneLayout.setVisibility(View.VISIBLE)
        } else {
            activity.binding.doneLayout.setVisibility(View.GONE)
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
}
