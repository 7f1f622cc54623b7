/*
 * Runs one of two jobs for TemplateContentFragment, chosen by mode. Mode 0 turns on the refresh
 * indicator and reads the "index" and Serializable "data" arguments. When offline, it may first
 * fill dataList from a cached JSON list, then starts the header or category load. Lock flags for
 * ordinary categories come from the data's pro, paid and lock fields combined with the purchase
 * state. Any exception in mode 0 is printed and swallowed; any other mode refreshes rows of two
 * view types.
 */
package app.photos

import com.dorveto.Model.DataX
import com.dorveto.Model.HomeScreenMoreContent
import com.dorveto.Utils.Constants
import com.dorveto.fragments.TemplateContentFragment
import com.zipoapps.premiumhelper.PremiumHelper
import java.util.Locale

class TemplateLoadTask(val fragment: TemplateContentFragment,val mode: Int):Runnable{
    override fun run() {
        when (mode) {
            0 -> {
                // The indicator is switched on before loading begins; this task never switches it
                // off itself.
                fragment.getRefreshLayout()!!.isRefreshing = true
                try {
                    // requireArguments throws if no arguments are set, and the catch below absorbs
                    // that.
                    fragment.index = fragment.requireArguments().getInt("index")
                    fragment.data = fragment.requireArguments().getSerializable("data") as DataX
                    // indexes 999 and 1000 are header categories, loaded without lock flags
                    if (fragment.index == 999 || fragment.index == 1000){
                        // The cache key is "template_cat_name_" plus the category name; a null
                        // stored string makes the !! throw into the catch.
                        var json = fragment.storeUserData.getString("template_cat_name_" +  fragment.data!!.name)!!
                        // The cached list shows only offline (the load below then stops at once), so
                        // one page load starts one LoadTemplatesTask.
                        if (json.isNotEmpty() && !Constants.AppUtils.isNetworkAvailable(fragment.activity)) {
                            // The parsed HomeScreenMoreContent.data replaces the contents of
                            // dataList rather than being appended to it.
                            var list = Constants.AppUtils.createGson().fromJson(json, (HomeScreenMoreContent::class.java)).data
                            fragment.dataList!!.clear()
                            fragment.dataList!!.addAll(list)
                            (fragment.LoadTemplatesTask(fragment.data!!.name,false, false, false,true)).execute()
                        }
                        // This runs whether or not the cached list was shown.
                        fragment.loadHeaderTemplates(fragment.index, fragment.data!!.name)
                    }else{
                        // For example, data.pro == 1 with no active purchase gives pro = true,
                        // while an active purchase makes pro, isPaid and isWatchAd all false.
                        val pro = !PremiumHelper.getInstance().hasActivePurchase() && fragment.data!!.pro == 1
                        val isPaid = !PremiumHelper.getInstance().hasActivePurchase() && fragment.data!!.paid == 1
                        // isWatchAd is false once the stored watch-ad flag for the lowercased,
                        // trimmed name is set, or when PremiumHelper.getInstance().hasActivePurchase() is true.
                        val isWatchAd = !fragment.storeUserData.getBoolean(Constants.watchAdPrefix + fragment.data!!.name.lowercase(Locale.ROOT).trim() ) && !PremiumHelper.getInstance().hasActivePurchase() && fragment.data!!.lock == 1
                        var json = fragment.storeUserData.getString("template_cat_name_" + fragment.data!!.name)!!
                        if (json.isNotEmpty() && !Constants.AppUtils.isNetworkAvailable(fragment.activity)) {
                            var list = Constants.AppUtils.createGson().fromJson(json, (HomeScreenMoreContent::class.java)).data
                            fragment.dataList!!.clear()
                            fragment.dataList!!.addAll(list)
                            (fragment.LoadTemplatesTask(fragment.data!!.name, isPaid, isWatchAd, pro, false)).execute()
                        }
                        // loadCategory always runs and receives the same three flags passed to the
                        // cached-list task.
                        fragment.loadCategory(fragment.data!!.name, isPaid, isWatchAd, pro)

                    }

                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
            else -> {
                // Other modes do nothing when there is no adapter or the list is empty.
                if (fragment.adapter != null && fragment.frameItems.size > 0) {
                    val frameItems = fragment.frameItems
                    // The loop walks from the last row to the first, and only itemTypeSix and
                    // itemTypeThree rows get notifyItemChanged.
                    for (i in frameItems.size - 1 downTo 0) {
                        if (Constants.itemTypeSix == frameItems[i].viewType) {
                            fragment.adapter!!.notifyItemChanged(i)
                        } else if (Constants.itemTypeThree == frameItems[i].viewType) {
                            fragment.adapter!!.notifyItemChanged(i)
                        }
                    }
                }
            }
        }
    }
}
