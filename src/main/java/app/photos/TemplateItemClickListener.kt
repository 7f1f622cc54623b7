/*
 * Handles a tap on a template cell by reading the tapped entry of the fragment's frameItems. It
 * either broadcasts a pack-open request, hands off toward premium, downloads the template or opens
 * it. When online, a stored TemplateTable record whose updated_at differs from the item's causes
 * that template's image folder to be deleted first. After that, an empty existing path starts a
 * download and shows the preview, and a non-empty path opens the template directly. When offline,
 * eligible items open with whatever is already stored on disk.
 */
package app.photos

import app.adapters2.FrameAdapter
import android.content.Intent
import com.google.android.material.snackbar.Snackbar
import com.dorveto.Activity.MainActivity
import com.dorveto.Application.MyApplication
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import com.dorveto.Utils.RelaunchHelper
import com.dorveto.db.TemplateTable
import com.dorveto.fragments.TemplateContentFragment
import com.reactiveandroid.query.Select
import com.zipoapps.premiumhelper.PremiumHelper
import java.io.File

/**
 * Every branch indexes fragment.frameItems with the given position without a bounds check, so the
 * position must be valid for that list.
 */
class TemplateItemClickListener(val fragment: TemplateContentFragment) :
    FrameAdapter.ItemClickListener {
    override fun onItemClick(position: Int) {
        // A tap rejected by isClickAllowed does nothing at all, with no message and no fallback.
        if (Constants.AppUtils.isClickAllowed()) {
            // A locked isNewPopuler item broadcasts ACTION_OPEN_PACK with its header name instead
            // of opening. This branch does not consult hasActivePurchase().
            if (fragment.frameItems[position].isNewPopuler) {
                // Any one of isPro, isPaid or isWatchAd is enough for the item to count as locked
                // here.
                if (fragment.frameItems[position].isPro || fragment.frameItems[position].isPaid || fragment.frameItems[position].isWatchAd) {
                    val intent = Intent()
                    // The "packname" extra carries headerName, and setPackage limits delivery to
                    // receivers inside this app's own package.
                    intent.action = Constants.fromNewPopular
                    intent.putExtra(
                        "packname",
                        fragment.frameItems[position].headerName
                    )
                    fragment.activity!!.sendBroadcast(
                        intent.setPackage(
                            fragment.activity!!.packageName
                        )
                    )
                }else{

                    if (Constants.AppUtils.isNetworkAvailable(fragment.activity!!)) {
                        var id = fragment.frameItems[position].id
                        try {
                            var obj: TemplateTable? = null
                            try {
                                // The inner catch only logs a failed query and leaves obj null.
                                obj = Select.from(TemplateTable::class.java)
                                    .where("templateName = ?", id).fetchSingle()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // For example, if the stored updated_at differs from the item's,
                            // File(imagesDir, id) is removed, so getExistingPath below returns
                            // empty and the template is downloaded again.
                            if (obj!!.updated_at != fragment.frameItems[position].updated_at) {
                                FileUtils.deleteRecursive(File(FileUtils.getImagesDir(fragment.activity!!), id))
                            }
                        } catch (e: Exception) {
                            // a missing record leaves the stored files untouched
                        } finally {
                            // The finally block runs whether or not the freshness check threw, so
                            // the choice between downloading and opening always happens; an empty
                            // path means there is no local copy.
                            if (FileUtils.getExistingPath(fragment.activity as MainActivity,id).isEmpty()){
                                fragment.downloader!!.download(fragment.frameItems[position])
                                fragment.showPreviewImage(fragment.frameItems[position].prevThumb)
                            }else{
                                fragment.openTemplate(position, id, fragment.frameItems[position])
                            }
                        }

                    }else{
                        // When offline, the template opens with no freshness check, using any
                        // files already stored.
                        fragment.openTemplate(position, fragment.frameItems[position].id, fragment.frameItems[position])
                    }
                }
            }else if (!PremiumHelper.getInstance().hasActivePurchase() && (fragment.frameItems[position].isPro || fragment.frameItems[position].isPaid || fragment.frameItems[position].isWatchAd)){
                // Only non-isNewPopuler items that are locked while there is no active purchase
                // reach this point; when online, control passes to RelaunchHelper with the
                // "premium-item-item" source string.
                if (Constants.AppUtils.isNetworkAvailable(fragment.activity)) {
                    RelaunchHelper.relaunchApp(fragment.activity as MainActivity, "premium-item-item")
                }else{
                    // When offline, a short Snackbar on the activity's root layout reports the
                    // missing connection and nothing opens.
                    Snackbar.make(
                        (fragment.activity as MainActivity).binding.rootLayout,
                        MyApplication.instance.context!!
                            .getString(R.string.no_intenet_connection),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }

            }else if (Constants.AppUtils.isNetworkAvailable(fragment.activity!!)) {
                // This repeats the freshness-check-then-download-or-open sequence for items that
                // are unlocked or covered by a purchase.
                var id = fragment.frameItems[position].id
                try {
                    var obj: TemplateTable? = null
                    try {
                        obj = Select.from(TemplateTable::class.java)
                            .where("templateName = ?", id).fetchSingle()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (obj!!.updated_at != fragment.frameItems[position].updated_at) {
                        FileUtils.deleteRecursive(File(FileUtils.getImagesDir(fragment.activity!!), id))
                    }
                } catch (e: Exception) {
                    // a missing record leaves the stored files untouched
                } finally {
                    if (FileUtils.getExistingPath(fragment.activity as MainActivity,id).isEmpty()){
                        fragment.downloader!!.download(fragment.frameItems[position])
                        fragment.showPreviewImage(fragment.frameItems[position].prevThumb)
                    }else{
                        fragment.openTemplate(position, id, fragment.frameItems[position])
                    }
                }

            }else {
                fragment.openTemplate(position, fragment.frameItems[position].id, fragment.frameItems[position])

            }
        }
    }
}
