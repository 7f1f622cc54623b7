/*
 * Opens a search result in the editor, or downloads it first. After AppUtils.isClickAllowed()
 * passes, the item is judged premium from SearchUtils.categories unless the user has an active
 * purchase. A premium item relaunches the app through RelaunchHelper when the device is online. A
 * free item, when online, is checked against its local TemplateTable row. The finally block then
 * either starts a download or opens WorkSpaceActivity. Each offline path shows a NO_INTERNET
 * snackbar.
 */
package app.listeners

import android.content.Intent
import app.adapters2.FrameAdapter
import com.google.android.material.snackbar.Snackbar
import com.dorveto.Activity.SearchActivity
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Application.MyApplication
import com.dorveto.R
import com.dorveto.Utils.Constants.AppUtils
import com.dorveto.Utils.FileUtils
import com.dorveto.Utils.RelaunchHelper
import com.dorveto.Utils.SearchUtils
import com.dorveto.db.TemplateTable
import com.reactiveandroid.query.Select
import com.zipoapps.premiumhelper.PremiumHelper
import java.io.File

class SearchItemClickListener(private val activity: SearchActivity) : FrameAdapter.ItemClickListener {

    override fun onItemClick(position: Int) {
        if (AppUtils.isClickAllowed()) {
            val frameItem = activity.frameItems[position]
            // When PremiumHelper.getInstance().hasActivePurchase() is true the item is never treated as premium and the lookup is skipped.
            val isPremiumItem = if (PremiumHelper.getInstance().hasActivePurchase()) {
                false
            } else {
                // productId must parse as an int; a non-numeric value throws NumberFormatException
                // out of onItemClick, because this parse sits outside any try.
                val productId = Integer.parseInt(frameItem.productId)
                // Items missing from SearchUtils.categories count as free; any of pro, lock or paid
                // equal to 1 marks an item premium.
                val data = SearchUtils.categories.firstOrNull { it.id == productId }
                data != null && (data.pro == 1 || data.lock == 1 || data.paid == 1)
            }
            if (isPremiumItem && !PremiumHelper.getInstance().hasActivePurchase()) {
                if (AppUtils.isNetworkAvailable(activity)) {
                    RelaunchHelper.relaunchApp(activity, "search-premium-item")
                } else {
                    Snackbar.make(
                        activity.binding.rootLayout,
                        MyApplication.instance.context!!.getString(R.string.NO_INTERNET),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            } else if (AppUtils.isNetworkAvailable(activity)) {
                val id = activity.frameItems[position].id
                try {
                    // A failing query is printed and replaced by null, so the outer try never sees
                    // the query error.
                    val template = try {
                        Select.from(
                            TemplateTable::class.java
                        ).where("templateName=?", id).fetchSingle<TemplateTable>()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // A null template throws at !! and drops into the outer catch. If the stored
                    // updated_at differs from the item's, say "v1" against "v2", the folder named
                    // by the id under FileUtils.getImagesDir is deleted.
                    if (!template!!.updated_at.equals(activity.frameItems[position].updated_at)) {
                        FileUtils.deleteRecursive(File(FileUtils.getImagesDir(activity), id))
                    }
                } catch (ignored: Exception) {
                    // A missing or unreadable template is handled below by downloading it
                } finally {
                    // Runs whatever happened above. An empty path starts the download and a
                    // loading dialog with the item's prevThumb; any other path opens the editor
                    // with the item id and isBlank set to false.
                    if (FileUtils.getExistingPath(activity, id) == "") {
                        activity.downloader.download(activity.frameItems[position])
                        activity.showLoadingDialog(activity.frameItems[position].prevThumb)
                    } else {
                        activity.startActivity(
                            Intent(activity, WorkSpaceActivity::class.java)
                                .putExtra("item", frameItem.id)
                                .putExtra("isBlank", false)
                        )
                    }
                }
            } else {
                Snackbar.make(activity.binding.rootLayout,
                    MyApplication.instance.context!!.getString(R.string.NO_INTERNET),
                    Snackbar.LENGTH_SHORT)
                .show()
            }
        }
    }
}
