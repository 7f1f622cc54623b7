/*
 * Handles a tap on an item in the mixed background/sticker list of WorkSpaceActivity. First, a
 * user without an active purchase is blocked from items whose category is paid, pro or watch-ad.
 * Next, when online, a cached file whose record is stale is deleted. Finally, the image is either
 * downloaded with a progress overlay or the cached file is loaded at once. The listener reads and
 * writes WorkSpaceActivity state: bgCatMixList2, bgCatList, fontChanged, frameAdapter and
 * currentType. resFolder picks the folder the file lives in.
 */
package app.listeners

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.adapters2.BgCatMixAdapter
import com.google.android.material.snackbar.Snackbar
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import com.dorveto.Utils.RelaunchHelper
import com.dorveto.View.CircleProgressbar
import com.dorveto.db.StickerTable
import com.reactiveandroid.query.Select

import java.io.File

class MixItemClickListener(
    val activity: WorkSpaceActivity,
    val resFolder: String,
) : BgCatMixAdapter.OnMixItemClickListener {

    override fun onItemClick(
        position: Int,
        progressbar: CircleProgressbar,
        view: ImageView,
        view1: TextView,
        layout: ConstraintLayout,
        view2: ImageView,
    ) {

        // The gate compares the tapped item's subCatId with every entry in bgCatList. The first
        // matching entry that is paid, pro or watch-ad sends a non-premium user to relaunch when
        // online, or to a network Snackbar when offline. Then it returns without loading.
        val subCatId = activity.bgCatMixList2[position].subCatId
        val categoryItems = activity.bgCatList
        val isPremium = com.zipoapps.premiumhelper.PremiumHelper.getInstance().hasActivePurchase()
        if (!isPremium) {
            for (i in categoryItems.indices) {
                if (categoryItems[i].subCatId == subCatId && !isPremium) {
                    if (categoryItems[i].isPaid || categoryItems[i].isPro || categoryItems[i].isWatchAd) {
                        if (Constants.AppUtils.isNetworkAvailable(activity.activity)) {
                            RelaunchHelper.relaunchApp(activity.activity, "category-mix-item")
                        } else {
                            Snackbar.make(
                                activity.binding.rootLayout,
                                activity.activity.getString(R.string.network_unavailable),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                        return
                    }
                }
            }
        }
        // Set for every item that passes the gate, before any download or load starts.
        activity.fontChanged = true
        val bgModel = activity.bgCatMixList2[position]
        // When offline, the freshness check and the download are skipped, and loadBackgroundImage
        // gets whatever is already on disk.
        if (Constants.AppUtils.isNetworkAvailable(activity.applicationContext)) {
            try {
                // Looks up the stored sticker record by name. If its updated_at differs from the
                // model's, the cached file is deleted, so the path check below finds nothing and
                // downloads again.
                val table: StickerTable? = try {
                    Select.from(StickerTable::class.java).where("stickerName=?", bgModel.resName).fetchSingle<StickerTable>()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (table!!.updated_at != bgModel.updated_at) {
                    FileUtils.deleteRecursive(File(FileUtils.getStickerPath(activity, resFolder, bgModel.resName)))
                }
            } catch (e: Exception) {
                // a missing sticker record is handled by the path check below
            } finally {
                // An empty path is treated as not cached. The overlay is shown with progress 0, so
                // the label reads "0" (0f becomes 0 and then "0"). view2 stays disabled until
                // ImageDownloadTask, which gets the parsed original-image URL, finishes.
                if (FileUtils.getStickerPath(activity, resFolder, bgModel.resName) == "") {
                    progressbar.visibility = View.VISIBLE
                    progressbar.progress = 0f
                    view.visibility = ImageView.VISIBLE
                    view1.visibility = TextView.VISIBLE
                    layout.visibility = ConstraintLayout.VISIBLE
                    view2.isEnabled = false
                    view1.text = progressbar.progress.toInt().toString()
                    activity.ImageDownloadTask(bgModel, position, resFolder, progressbar, view, view1, layout, view2).execute(WorkSpaceActivity.parseUrl(bgModel.resOriginalImage))
                } else {
                    // The frame list only highlights the position when this listener's folder is
                    // the one currently shown.
                    if (resFolder == activity.currentType) {
                        if (activity.frameAdapter != null) activity.frameAdapter!!.selectItem(position)
                    }
                    // A cached file needs no progress, so the overlay is hidden and view2 is
                    // enabled before loading.
                    progressbar.visibility = View.GONE
                    view.visibility = ImageView.GONE
                    view1.visibility = TextView.GONE
                    layout.visibility = ConstraintLayout.GONE
                    view2.isEnabled = true
                    activity.loadBackgroundImage(position, resFolder, progressbar, view, view1, layout, bgModel, view2)
                }
            }
        } else {
            activity.loadBackgroundImage(position, resFolder, progressbar, view, view1, layout, bgModel, view2)
        }
    }
}
