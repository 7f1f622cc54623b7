/*
 * Runs one of several deferred actions chosen by an integer code, casting target and argument to
 * the types that code expects, so it can be posted to any executor or handler as a plain Runnable.
 * Codes 0 to 5 forward directly to a method on the target. Code 6 settles a work future, code 7
 * updates the sticker selection, and every other code rebuilds the workspace category list. That
 * rebuild picks a category by name or falls back to the first entry, and loads the category's
 * cached content from preferences before showing it.
 */
package com.applovin.exoplayer2.m

import adapters.CategoryAdapter
import android.graphics.Typeface

import androidx.recyclerview.widget.b0_2
import androidx.work.impl.utils.futures.AbstractFuture

import com.dorveto.Activity.CategoryClickListener
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.HomeScreenMoreContent
import com.dorveto.Utils.Constants
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleError
import com.vungle.ads.`j_2$a`

import fonts.FontItem

import l2.y_2

class r_2(private val action:Int,private val target:Any?,private val argument:Any?):Runnable
{
    override fun run() {
    when(action)
    {
        0->n_2.a_2.i(target as n_2.a_2,argument as com.applovin.exoplayer2.c.e_2)
        1->n_2.a_2.f(target as n_2.a_2,argument as o_2)
        2-> BaseAd.a(target as BaseAd,argument as VungleError)
        3 -> `j_2$a`.b(target as com.vungle.ads.j_2,argument as VungleError)
       4-> com.vungle.ads.internal.platform.a_2.a(target as com.vungle.ads.internal.platform.a_2,argument as p0.a_2? )
        5->(target as h0.f_2.e_2).c(argument as Typeface)

        6->{
            val runnable=target as y_2
            val future=argument as androidx.work.impl.utils.futures.a_2<Any>

            // If runnable.c.c is an AbstractFuture.b_2 instance, the future is cancelled with
            // interruption allowed instead of receiving the foreground info.
            if(runnable.c.c !is AbstractFuture.b_2)
            {
                future.j(runnable.f.getForegroundInfoAsync())
            }
            else
            {
                future.cancel(true)
            }
        }
        7->
        {
            var axonActivity: WorkSpaceActivity? =target as WorkSpaceActivity
            var fontItem=argument as FontItem
            // Nothing happens when the sticker view is absent. Otherwise the font's index becomes
            // the selected position.
            if(axonActivity!!.stickerView!=null)
            {
                axonActivity!!.stickerView!!.setSelectedPosition(fontItem.fontIndex)
            }
        }
        else->
        {
            var axonActivity: WorkSpaceActivity? =target as WorkSpaceActivity
          var selection=argument as WorkSpaceActivity.CategoryRequest

            var binding= axonActivity!!.getBinding()
            var bgCatList= axonActivity!!.bgData
            var bgList= axonActivity!!.stickerCatList
            // Item animations are turned off in two steps: g is set to false on the current
            // animator when it is a b0_2, and then the animator is removed altogether.
            binding!!.recyclerView1.setHasFixedSize(true)
            val itemAnimator = axonActivity!!.getBinding()!!.recyclerView1.getItemAnimator()
            if (itemAnimator is b0_2) {
                itemAnimator.g = false
            }
            axonActivity!!.getBinding()!!.recyclerView1.setItemAnimator(null)
            val activity = axonActivity!!.getActivity()
            // A new adapter over stickerCatList replaces any previous one and gets a click
            // listener bound to the activity. It is stored in canvasView, which the selection
            // steps below read back.
            axonActivity!!.canvasView= CategoryAdapter(activity, bgList)
            axonActivity!!.getBinding()!!.recyclerView1.adapter= axonActivity!!.canvasView
            axonActivity!!.canvasView!!.notifyDataSetChanged()
            axonActivity!!.canvasView!!.listener = CategoryClickListener(axonActivity!!)
            if (selection.selectByName) {
                val size = bgList.size
                if (size > 0) {
                    // setSelectedFontName runs for every entry visited, not just the match. With
                    // entries A, B, C and a request for B, the name is set to A, then B, and the
                    // loop stops. When nothing matches, the last entry's name is left set.
                    for (index in 0 until size) {
                        axonActivity!!.setSelectedFontName(bgList[index].subCatName)
                        // Names are compared ignoring case, and the first match wins because the
                        // loop breaks after handling it.
                        if (selection.categoryName.equals(
                                bgList[index].subCatName,
                                true
                            )
                        ) {
                            if (axonActivity!!.bgAdapter != null) {
                                axonActivity!!.bgAdapter!!.notifyDataSetChanged()
                            }
                            if (axonActivity!!.canvasView != null) {
                                axonActivity!!.canvasView!!.selectPosition(index)
                            }
                            // The scroll is posted to the view's message queue, so it runs after
                            // the adapter change and selection above rather than immediately.
                            axonActivity!!.getBinding()!!.recyclerView1.post {

                                axonActivity!!.getBinding()!!.recyclerView1.smoothScrollToPosition(index)
                            }
                            WorkSpaceActivity.isTextMode = false
                            // Cached content is read under BG_CATEGORY_KEY, an underscore and the
                            // sub-category id. An empty string leaves bgCatList as it was, and a
                            // null value throws at the assertion.
                            val str2 = axonActivity!!.getPrefs()
                                .getString(Constants.BG_CATEGORY_KEY + "_" + bgList[index].subCatId)
                            if (str2!!.length > 0) {
                                val result2 =
                                    Constants.createGson().b(
                                        HomeScreenMoreContent::class.java,
                                        str2
                                    ) as HomeScreenMoreContent
                                // The activity's bgData list is cleared and refilled in place with
                                // the decoded data, so anything holding that list sees the new
                                // entries before MixListClearTask(...).b() runs.
                                bgCatList!!.clear()
                                bgCatList.addAll(result2.data)
                                axonActivity!!.MixListClearTask(bgList[index]).b()
                            }
                            // showCategory runs for the matched entry whether or not cached
                            // content was found.
                            axonActivity!!.showCategory(bgList[index])

                            break
                        }

                    }
                }
            } else if (bgList.size > 0) {
                // Without selection by name, the first entry goes through the same load-and-show
                // steps as a match. An empty list leaves only the new adapter in place.
                axonActivity!!.setSelectedFontName(bgList[0].subCatName)
                val str3 =
                    axonActivity!!.getPrefs().getString(Constants.BG_CATEGORY_KEY + "_" + bgList[0].subCatId)
                if (str3!!.length > 0) {
                    val result3 =
                        Constants.createGson().b(
                            HomeScreenMoreContent::class.java,
                            str3
                        ) as HomeScreenMoreContent
                    bgCatList!!.clear()
                    bgCatList.addAll(result3.data)
                    axonActivity!!.MixListClearTask(bgList[0]).b()
                }
                axonActivity!!.showCategory(bgList[0])
            }
          }

    }

    }
}
