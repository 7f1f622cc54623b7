package app.photos

import com.dorveto.Model.DataX
import com.dorveto.Model.HomeScreenMoreContent
import com.dorveto.Utils.Constants
import com.dorveto.fragments.TemplateContentFragment
import com.zipoapps.premiumhelper.c_2
import java.util.Locale

/**
 * Mode 0 loads the category named in the fragment arguments into the fragment. Any other mode
 * re-notifies the live rows. Any exception in mode 0 is printed and skips the remaining steps.
 * refreshLayout is not reset here.
 */
class TemplateLoadTask(val fragment: TemplateContentFragment,val mode: Int):Runnable{
    override fun run() {
        when (mode) {
            0 -> {
                fragment.refreshLayout!!.isRefreshing = true
                try {
                    fragment.index = fragment.requireArguments().getInt("index")
                    fragment.data = fragment.requireArguments().getSerializable("data") as DataX
                    // indexes 999 and 1000 are header categories, loaded without lock flags
                    if (fragment.index == 999 || fragment.index == 1000){
                        // The !! throws when nothing is stored under this key, so the header load
                        // is skipped too.
                        var json = fragment.storeUserData.getString("template_cat_name_" +  fragment.data!!.getName())!!
                        // An empty cache skips the cached list and its task, but the category load
                        // below still runs.
                        if (json.isNotEmpty()) {
                            var list = Constants.AppUtils.createGson().fromJson(json, (HomeScreenMoreContent::class.java)).data
                            // Clearing before addAll leaves only this cache's entries in the list.
                            fragment.dataList!!.clear()
                            fragment.dataList!!.addAll(list)
                            (fragment.LoadTemplatesTask(fragment.data!!.getName(),false, false, false,true)).execute()
                        }
                        fragment.loadHeaderTemplates(fragment.index, fragment.data!!.getName())
                    }else{
                        val pro = !c_2.b() && fragment.data!!.getPro() == 1
                        val isPaid = !c_2.b() && fragment.data!!.getPaid() == 1
                        // isWatchAd is false once the stored watch-ad flag for the lowercased,
                        // trimmed name is set, or when c_2.b() is true.
                        val isWatchAd = !fragment.storeUserData.getBoolean(Constants.watchAdPrefix + fragment.data!!.getName().lowercase(Locale.ROOT).trim() ) && !c_2.b() && fragment.data!!.getLock() == 1
                        var json = fragment.storeUserData.getString("template_cat_name_" + fragment.data!!.getName())!!
                        if (json.isNotEmpty()) {
                            var list = Constants.AppUtils.createGson().fromJson(json, (HomeScreenMoreContent::class.java)).data
                            fragment.dataList!!.clear()
                            fragment.dataList!!.addAll(list)
                            (fragment.LoadTemplatesTask(fragment.data!!.getName(), isPaid, isWatchAd, pro, false)).execute()
                        }
                        fragment.loadCategory(fragment.data!!.getName(), pro, pro, pro)

                    }

                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
            else -> {
                // Skipped when there is no adapter or the list is empty. Only the two live view
                // types are redrawn.
                if (fragment.adapter != null && fragment.frameItems.size > 0) {
                    val frameItems = fragment.frameItems
                    for (i in frameItems.size - 1 downTo 0) {
                        if (Constants.VIEW_TYPE_LIVE_ROW == frameItems[i].viewType) {
                            fragment.adapter!!.notifyItemChanged(i)
                        } else if (Constants.VIEW_TYPE_LIVE_SECTION == frameItems[i].viewType) {
                            fragment.adapter!!.notifyItemChanged(i)
                        }
                    }
                }
            }
        }
    }
}
