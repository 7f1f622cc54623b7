// Stand-in for the PremiumHelper SDK's splash screen: after a short pause it opens the main activity
// that the PremiumHelper configuration names, and closes itself.
package com.zipoapps.premiumhelper.ui.splash

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.zipoapps.premiumhelper.PremiumHelper

open class PHSplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isFinishing) {
                PremiumHelper.getInstance().startMainActivity(this)
                finish()
            }
        }, SPLASH_DELAY_MS)
    }

    companion object {
        const val SPLASH_DELAY_MS = 1000L
    }
}
