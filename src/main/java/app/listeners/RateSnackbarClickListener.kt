/*
 * Handles two MainActivity buttons chosen by mode. Mode 0 shows PremiumHelper's rate dialog on the
 * activity's fragment manager. Any other mode dismisses the snackbar and briefly disables the
 * tapped view.
 */
package app.listeners

import android.os.Handler
import android.view.View
import com.dorveto.Activity.MainActivity
import com.dorveto.Utils.Constants.AppUtils
import com.zipoapps.premiumhelper.PremiumHelper

class RateSnackbarClickListener(
    val activity: MainActivity,
    val mode: Int
) : View.OnClickListener {

    override
    fun onClick(v: View?) {
        when(mode){
            0 ->{
                val a = activity

                // Nothing happens unless isClickAllowed passes, and only then is the rate layout
                // hidden.
                if (AppUtils.isClickAllowed()) {
                    PremiumHelper.getInstance().showRateDialog(
                        a.supportFragmentManager
                    )
                    a.binding.containerLayout3.setVisibility(View.GONE)
                }
            }
            else ->{
                var a: MainActivity = activity
                // snackbar must be set before this mode is clicked; the !! throws otherwise.
                a.snackbar!!.dismiss()
                // The view is disabled right away and enabled again on the main thread's handler
                // 2000 ms later.
                v!!.setEnabled(false)
                // v is also asserted non-null; the runnable captures that same view and re-enables
                // it.
                Handler().postDelayed(
                    Runnable { v.isEnabled = true },
                    2000L
                )
            }
        }
    }
}
