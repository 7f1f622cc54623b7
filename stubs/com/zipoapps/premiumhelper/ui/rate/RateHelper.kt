// Stand-in for the PremiumHelper SDK's rate helper: the settings the main screen's back reads to
// decide between the rate dialog and the exit flow. Defaults: no rate dialog on exit.
package com.zipoapps.premiumhelper.ui.rate

class RateHelper {
    enum class RateMode { VALIDATE_INTENT, ALL, NONE }

    /** The configuration flag "rate dialog on exit". */
    var rateDialogOnExit = false

    /** The configured rate mode. */
    var rateMode = RateMode.VALIDATE_INTENT

    /** The stored "rate_intent" ("positive" once the user said they like the app). */
    var rateIntent = ""
}
