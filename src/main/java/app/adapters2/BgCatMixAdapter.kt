/*
 * Shows the items of mixList, choosing a holder by each item's viewType. Items of
 * Constants.itemTypeSeven load resID plainly; all others load a circular preview with a selection
 * border. Selection lives in each item's isSelected flag: selectItem, clearSelection and the click
 * handler clear every flag before setting one, then refresh the whole list. Binding rewrites each
 * item's isPaid, isPro and isWatchAd, and ViewClickHandler reads them back to decide whether a
 * click may select. clickListener is lateinit and must be set before any mix row is clicked.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.ui.MixItemBinding

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dorveto.Model.BGCatMixList
import com.dorveto.Utils.Constants
import com.dorveto.View.CircleProgressbar
import com.zipoapps.premiumhelper.PremiumHelper

class BgCatMixAdapter(val activity:AppCompatActivity, val mixList: ArrayList<BGCatMixList>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var appName: String = activity.packageName.replace("\\.".toRegex(), "_").lowercase()
    lateinit var clickListener: OnMixItemClickListener

    init {
        // Stable IDs come from getItemId, which uses each item's hashCode.
        setHasStableIds(true)
    }

    fun setOnItemClickListener(listener: OnMixItemClickListener) {
        clickListener = listener
    }

    /**
     * Does nothing for positions at or past the list end, for an empty list, or when the first
     * item's imageType equals the empty string.
     */
    fun selectItem(position: Int) {
        if (position < mixList.size && !mixList.isEmpty() && mixList.size > 0 && !mixList[0].imageType.equals(
                ""
            )
        ) {
            // Clears every flag first, so exactly one item ends up selected.
            for (item in mixList) {
                item.isSelected = false
            }
            mixList[position].isSelected = true
            notifyDataSetChanged()
        }
    }

    /**
     * Resets isSelected on every item and redraws; an empty list skips the refresh.
     */
    fun clearSelection() {
        if (!mixList.isEmpty() && mixList.size > 0) {
            for (item in mixList) {
                item.isSelected = false
            }
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Both branches inflate the same MixItemBinding; only the holder class differs, and that
        // class decides the branch taken in onBindViewHolder.
        return if (viewType == Constants.itemTypeSeven) {
            // Inflate the binding for resource type
            val binding = MixItemBinding.inflate(inflater, parent)
            ResItemViewHolder(binding)
        } else {
            // Inflate the binding for item type
            val binding = MixItemBinding.inflate(inflater, parent)
            MixItemViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Guards against a NO_POSITION value and, after the recyclable flag is set, against
        // positions past the list end.
        if (position == -1) return

        holder.setIsRecyclable(false)
        if (position >= mixList.size) return  // Prevent index out of bounds

        when (holder) {
            is ResItemViewHolder -> {
                // Resource rows load resID into the preview with no border, lock flags or click
                // handler.
                Glide.with(activity)
                    .load(mixList[holder.getPosition()].resID) // Load the resource ID
                    .dontAnimate()
                    .into(holder.binding.previewImage)
            }

            else -> {
                holder as MixItemViewHolder
                val previewIV: ImageView = holder.binding.previewImage
                val borderView: View = holder.binding.borderView
                // res128pxOriginalImage is the main load, with resImage as the fallback request.
                // CircleImageTarget rounds the result.
                Glide.with(activity).asBitmap().load(mixList[holder.position].res128pxOriginalImage)
                    .error(Glide.with(activity).asBitmap().load(mixList[holder.position].resImage))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).priority(
                    Priority.HIGH
                ).into(CircleImageTarget(this, holder, previewIV))
                if (mixList[holder.position].isSelected) {
                    borderView.visibility = View.VISIBLE
                } else {
                    borderView.visibility = View.GONE
                }

                // All three flags are derived from isPro. Each becomes true only when there is no
                // active purchase and isPro is true. For example, isPro true without a purchase
                // sets all three to true, while with a purchase all three become false.
                val isPremium = PremiumHelper.getInstance().hasActivePurchase()
                val isPaid = !isPremium && mixList[holder.position].isPro
                val isPro = !isPremium && mixList[holder.position].isPro
                val isWatchAd = !isPremium && mixList[holder.position].isPro

                mixList[holder.position].isPaid = isPaid
                mixList[holder.position].isPro = isPro
                mixList[holder.position].isWatchAd = isWatchAd

                // Type 0 tells ViewClickHandler to cast first to MixItemViewHolder and second to
                // this adapter.
                holder.binding.previewImage.setOnClickListener(ViewClickHandler(type=0,first=holder,second=this))


            }
        }
    }

    override fun getItemCount(): Int {
        return mixList.size
    }

    override fun getItemId(position: Int): Long {
        return mixList[position].hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // The item's own viewType drives onCreateViewHolder; Constants.itemTypeSeven selects
        // ResItemViewHolder.
        return mixList[position].viewType
    }

    /**
     * ViewClickHandler passes the clicked position plus the row's progress, icon, label, container
     * and preview views.
     */
    interface OnMixItemClickListener {
        fun onItemClick(
            position: Int,
            progress: CircleProgressbar,
            icon: ImageView,
            label: TextView,
            container: ConstraintLayout,
            previewImage: ImageView,
        )
    }

    // ResItemViewHolder using ViewBinding
    inner class ResItemViewHolder(val binding: MixItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

    }

    // MixItemViewHolder using ViewBinding
    inner class MixItemViewHolder(val binding: MixItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

    }

}
