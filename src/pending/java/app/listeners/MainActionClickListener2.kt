package app.listeners

import android.os.Handler
import android.view.View
import com.dorveto.Activity.MainActivity
import com.dorveto.Utils.AppUtils
import com.zipoapps.premiumhelper.f_2
import runnables.DismissRunnable

class MainActionClickListener2(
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
                    f_2.a_2.a().o.f(
                        a.getSupportFragmentManager(),
                        -1,
                        null,
                        null
                    )
                    a.binding.rateLayout.setVisibility(android.view.View.GONE)
                }
            }
            else ->{
                var a: MainActivity = activity
                a.snackbar!!.b(3)
                // The view is disabled right away. DismissRunnable is posted on the main thread's
                // handler 2000 ms later.
                v!!.setEnabled(false)
                Handler().postDelayed(
                    DismissRunnable(11, v,a),
                    2000L
                )
            }
        }
    }
}
