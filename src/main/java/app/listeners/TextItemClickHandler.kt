/*
 * Handles a tap on a text-category item. Locked items are refused as in the other mix-item
 * handlers. Unlocked items are loaded as a text mask, after checking the local copy when online.
 * Online, the stored StickerTable row's updated_at is compared with the item's, and a differing
 * cached copy is deleted; the finally block then either starts a download through ImageLoadTask or
 * selects and loads the item at once. Offline, loadTextMask is called directly with no check.
 */
package app.listeners

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapters2.BgCatMixAdapter
import com.google.android.material.snackbar.Snackbar
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.BGCatMixList
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import com.dorveto.Utils.RelaunchHelper
import com.dorveto.View.CircleProgressbar
import com.dorveto.db.StickerTable
import com.reactiveandroid.query.Select
import com.zipoapps.premiumhelper.PremiumHelper
import java.io.File

/**
 * Handles text item click events.
 */
class TextItemClickHandler(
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
        // online this calls relaunchApp tagged "category-text-item", offline it shows a
        // no-connection Snackbar.
        if (!hasPremium && (activity.bgCatMixList2[position].isPro || activity.bgCatMixList2[position].isPaid || activity.bgCatMixList2[position].isWatchAd)) {
            val networkAvailable = Constants.AppUtils.isNetworkAvailable(activity.activity)
            if (networkAvailable) {
                RelaunchHelper.relaunchApp(activity.activity, "category-text-item")
            } else {
                Snackbar.make(activity.binding.rootLayout, activity.activity.getString(R.string.no_inter_con), Snackbar.LENGTH_SHORT).show()
            }
            return
        }
        activity.fontChanged = true
        val bgmixitem = activity.bgCatMixList2[position]

        // The cache check and the possible download run only with a network; the else branch loads
        // the mask from whatever is on disk.
        if (Constants.AppUtils.isNetworkAvailable(activity.applicationContext)) {
            try {
                // A failing query yields null, and the !! below then throws into the outer catch,
                // so a missing row skips the deletion instead of ending the tap.
                val stickerTable: StickerTable? = try {
                    Select.from(StickerTable::class.java)
                        .where("stickerName = ?", bgmixitem.resName)
                        .fetchSingle()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                // Remove the cached copy when the stored entry is outdated
                if (!stickerTable!!.updated_at.equals(bgmixitem.updated_at)) {
                    // The sticker's whole path is removed recursively whenever the two updated_at
                    // values differ in either direction.
                    val file = File(FileUtils.getStickerPath(activity, category, bgmixitem.resName))
                    FileUtils.deleteRecursive(file)
                }
            } catch (e: Exception) {
                // Ignored; the finally block decides whether to download or load
            } finally {
                // finally runs on every path through the try, so each online tap ends in either a
                // download or a load, never both; an empty path from getStickerPath picks the
                // download.
                if (FileUtils.getStickerPath(activity, category, bgmixitem.resName) == "") {
                    startDownload(position, pro_bar, download_bt, percent_tv, percentage_layer, locked_ivtag, bgmixitem)
                } else {
                    // The item is highlighted in textureAdapter only when category matches
                    // activity.currentType.
                    if (category == activity.currentType) {
                        activity.textureAdapter?.selectItem(position)
                    }
                    // The row's progress views are hidden and the lock tag re-enabled before
                    // loading, the reverse of what startDownload sets.
                    pro_bar.visibility = View.GONE
                    download_bt.visibility = View.GONE
                    percent_tv.visibility = View.GONE
                    percentage_layer.visibility = View.GONE
                    locked_ivtag.isEnabled = true
                    activity.loadTextMask(position, category, pro_bar, download_bt, percent_tv, percentage_layer, bgmixitem, locked_ivtag)
                }
            }
        } else {
            activity.loadTextMask(position, category, pro_bar, download_bt, percent_tv, percentage_layer, bgmixitem, locked_ivtag)
        }
    }

    /**
     * Shows the row's progress ring, download button and percentage views and disables the lock
     * tag, then starts ImageLoadTask on the parsed original-image URL, handing it the same views
     * and item.
     */
    private fun startDownload(
        position: Int,
        pro_bar: CircleProgressbar,
        download_bt: ImageView,
        percent_tv: TextView,
        percentage_layer: ConstraintLayout,
        locked_ivtag: ImageView,
        bgmixitem: BGCatMixList
    ) {
        pro_bar.visibility = View.VISIBLE
        pro_bar.progress = 0.0f
        download_bt.visibility = View.VISIBLE
        percent_tv.visibility = View.VISIBLE
        percentage_layer.visibility = View.VISIBLE
        locked_ivtag.isEnabled = false
        // The label starts as "0": progress 0.0f truncated by toInt().
        percent_tv.text = pro_bar.progress.toInt().toString()

        activity.ImageLoadTask(
            bgmixitem, position, category, pro_bar, download_bt,
            percent_tv, percentage_layer, locked_ivtag
        ).execute(WorkSpaceActivity.parseUrl(bgmixitem.resOriginalImage))
    }
}
