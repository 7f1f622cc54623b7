/*
 * Handles a tap on an item in a sticker category of the workspace's mix list, using the same lock
 * check as the other mix-item handlers. A pro, paid or watch-ad item is not loaded while no
 * purchase is active. An unlocked item goes to the activity's sticker loader. The handler reads
 * activity.bgCatMixList2 by position and keeps no state.
 */
package app.listeners

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapters2.BgCatMixAdapter
import com.google.android.material.snackbar.Snackbar
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.Utils.RelaunchHelper
import com.dorveto.View.CircleProgressbar
import com.zipoapps.premiumhelper.PremiumHelper

/**
 * Handles sticker item click events.
 */
class StickerItemClickHandler(
    private val activity: WorkSpaceActivity,
    private val category: String
) : BgCatMixAdapter.OnMixItemClickListener {

    override fun onItemClick(
        position: Int,
        pro_bar: CircleProgressbar,
        download_bt: ImageView,
        percent_tv: TextView,
        percentage_layer: ConstraintLayout,
        locked_ivtag: ImageView
    ) {
        val hasPremium = PremiumHelper.getInstance().hasActivePurchase()

        // Blocks only without an active purchase and when the item is pro, paid or watch-ad;
        // position must index bgCatMixList2.
        if (!hasPremium && (activity.bgCatMixList2[position].isPro || activity.bgCatMixList2[position].isPaid || activity.bgCatMixList2[position].isWatchAd)) {
            val networkAvailable = Constants.AppUtils.isNetworkAvailable(activity.activity)
            // Online, relaunchApp is called with the tag "category-sticker-item"; offline, a short
            // no-connection Snackbar is shown.
            if (networkAvailable) {
                RelaunchHelper.relaunchApp(activity.activity, "category-sticker-item")
            } else {
                Snackbar.make(activity.binding.rootLayout, activity.activity.getString(R.string.no_inter_con), Snackbar.LENGTH_SHORT).show()
            }
            return
        }
        // fontChanged is set on every unlocked tap, before the load.
        activity.fontChanged = true
        val bgmixitem = activity.bgCatMixList2[position]
        activity.loadSingleSticker(position, category, pro_bar, download_bt, percent_tv, percentage_layer, bgmixitem, locked_ivtag)
    }
}
