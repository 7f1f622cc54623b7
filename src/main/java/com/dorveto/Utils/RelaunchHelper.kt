package com.dorveto.Utils

import android.app.Activity
import com.zipoapps.premiumhelper.PremiumHelper

object RelaunchHelper {

    /**
     * Called right before the app opens an external screen in Constants.AppUtils.
     */
    fun resetPremiumStatus() {
        PremiumHelper.getInstance().ignoreNextAppStart()
    }

    // Hands the relaunch over to the premium helper's paywall (premium offering)
    fun relaunchApp(activity: Activity, deepLinkUri: String?) {
        PremiumHelper.getInstance().showPremiumOffering(activity, deepLinkUri ?: "relaunch")
    }
}
