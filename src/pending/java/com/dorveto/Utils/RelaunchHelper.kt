package com.dorveto.Utils

import android.app.Activity
import com.zipoapps.premiumhelper.PremiumHelper
import com.zipoapps.premiumhelper.ui.relaunch.RelaunchCoordinator

object RelaunchHelper {

    /**
     * Called right before the app opens an external screen in Constants.AppUtils.
     */
    fun resetPremiumStatus() {
        PremiumHelper.getInstance().g()
    }

    // Hands the relaunch over to the premium helper's relaunch coordinator
    fun relaunchApp(activity: Activity, deepLinkUri: String?) {
        PremiumHelper.getInstance()
        RelaunchCoordinator.a(activity, deepLinkUri, -1)
    }
}
