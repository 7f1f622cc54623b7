/*
 * A single click handler whose type decides how first and second are cast. Type 0 is a mix row
 * (holder, adapter), 1 is a language row (adapter, holder), and anything else is a sticker row
 * (adapter, holder). Each branch reads the holder's position at click time, then updates selection
 * on the adapter's list and refreshes it, or forwards to the adapter's listener. A type that does
 * not match the argument order throws ClassCastException on click.
 */
package app.adapters2

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import app.sticker.StickerAdapter

import com.google.android.material.snackbar.Snackbar
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.BGCatMixList
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.Utils.RelaunchHelper
import com.zipoapps.premiumhelper.PremiumHelper

/**
 * click handler to handle click event action of views from adapter
 */
class ViewClickHandler(private val type:Int, private val first:Any, private val second:Any) : View.OnClickListener {

    override fun onClick(view: View){
        when(type){
            0 -> {
                val holder = first as BgCatMixAdapter.MixItemViewHolder
                val adapter = second as BgCatMixAdapter
                val itemPosition = holder.position
                val item = holder.binding
                val clickListener = adapter.clickListener
                val mixList = adapter.mixList
                // The listener hears every mix click, including locked ones; selection below
                // changes only for unlocked items.
                clickListener.onItemClick(
                    holder.position,
                    item.progress, item.icon, item.label, item.container,
                    item.previewImage
                )
                // Selection moves only when isPro, isPaid and isWatchAd are all false, as set
                // during binding. For example, a pro item without a purchase reaches the listener
                // but keeps the old selection.
                if (!mixList[holder.position].isPro && !mixList[holder.position].isPaid && !mixList[holder.position].isWatchAd) {
                    for (item in mixList) {
                        item.isSelected = false
                    }
                    mixList[holder.position].isSelected = true
                    adapter.notifyDataSetChanged()
                }
            }
            1 -> {
                // In this branch the adapter comes first and the view holder second.
                val adapter = first as LanguageAdapter
                val holder = second as LanguageAdapter.LanguageViewHolder
                // mark only the clicked language as checked
                val tempLanguageCode: String = adapter.languages[holder.getPosition()].languageCode

                try {
                    for (itemSelect in adapter.languages) {
                        // Matches by languageCode, so every entry sharing the clicked code is
                        // checked, not only the clicked row.
                        if (itemSelect.languageCode == tempLanguageCode) {
                            itemSelect.isChecked = true
                        } else {
                            itemSelect.isChecked = false
                        }
                    }
                    adapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Runs after the refresh; selectListener must be set or !! throws.
                adapter.selectListener!!.onSelectLanguage(holder.getPosition())
            }
            else->{
                val adapter = first as StickerAdapter
                val viewHolder = second as StickerAdapter.StickerHolder
                val item: BGCatMixList = adapter.stickers[viewHolder.getPosition()]
                val activity: AppCompatActivity = adapter.activity!!
                val context = activity
                // A pro sticker without a purchase never reaches the listener. If a network is
                // available the app relaunches with "sticker-item"; otherwise it shows the network
                // error snackbar.
                if (item.isPro && !PremiumHelper.getInstance().hasActivePurchase()) {
                    if (Constants.AppUtils.isNetworkAvailable(context)) {
                        RelaunchHelper.relaunchApp(context, "sticker-item")
                    } else {
                        // Casts the activity to WorkSpaceActivity for its root layout, so this
                        // path requires that host.
                        Snackbar.make(
                            (context as WorkSpaceActivity).binding.rootLayout,
                            context.getString(R.string.error_network),
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                } else {
                        val mixItem = viewHolder.binding
                        // Tags the progress view with the clicked position before handing it to
                        // the listener.
                        mixItem.progress.setTag(viewHolder.getPosition())
                        adapter.listener!!.onItemAction(
                            viewHolder.getPosition(),
                            mixItem.progress,
                            mixItem.icon,
                            mixItem.label,
                            mixItem.container
                        )

                }
            }

        }

    }
}
