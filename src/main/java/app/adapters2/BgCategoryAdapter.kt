/*
 * Shows background categories as preview tiles, loading each preview with Glide into a
 * BgPreviewTarget and drawing a border around the item whose bgNameSelected flag is set.
 * selectPosition moves that flag to one item and rebinds everything. Each bind rewrites the item's
 * lock flags from the premium purchase state and shows a lock icon when they are set. Taps go to a
 * CategoryClickListener built from this adapter and the bound position, and listener holds the
 * category callback.
 */
package app.adapters2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.dorveto.Model.BGCatList
import com.dorveto.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zipoapps.premiumhelper.PremiumHelper
import androidx.core.content.ContextCompat
import java.util.Locale

class BgCategoryAdapter(val activity: AppCompatActivity, val bgCatList: ArrayList<BGCatList>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val packageName: String = activity.packageName.replace(".", "_").lowercase(Locale.ROOT)
    var listener: OnBgSelectListener? = null


    interface OnBgSelectListener {
        fun onItemSelected(bgCat: BGCatList)
    }

    class BgCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val background: LinearLayout = itemView.findViewById(R.id.bg11)
        val container: ConstraintLayout = itemView.findViewById(R.id.bg_cat_item_container)
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val previewImage: ImageView = itemView.findViewById(R.id.preview_image)
    }

    init {
        // Stable ids are the positions themselves (see getItemId), so an item's id changes
        // whenever items are inserted or removed before it.
        setHasStableIds(true)
    }

    /**
     * Clears every item's flag and then sets only the given one, so exactly one item is marked
     * afterwards. i must be a valid index or the list access throws. The whole list is rebound
     * because the previously marked item may be anywhere.
     */
    fun selectPosition(i: Int) {
        for (j in bgCatList.indices) {
            bgCatList[j].bgNameSelected = false
        }
        bgCatList[i].bgNameSelected = true
        notifyDataSetChanged()
    }

    /**
     * Every position is its own view type, so RecyclerView only reuses a holder for the position
     * it was created for.
     */
    override fun getItemViewType(i: Int): Int {
        return i
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }


    override fun getItemCount(): Int {
        return bgCatList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.bg_cat_collection, parent, false)
        return BgCategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BgCategoryViewHolder
        val item = bgCatList[position]
        val bg = viewHolder.background
        val icon = viewHolder.icon
        // Marks the holder as not recyclable while bound, which keeps it out of the recycle pool.
        holder.setIsRecyclable(false)
        val request = Glide.with(activity as Context).asBitmap()
            .load(item.prevImage)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH)
        request.into(BgPreviewTarget(viewHolder, viewHolder.previewImage))


        if (item.bgNameSelected) {
            bg.background = ContextCompat.getDrawable(activity, R.drawable.cat_border)
        } else  {
            bg.background = null
        }

        // Premium users get every category unlocked
        (if (PremiumHelper.getInstance().hasActivePurchase()) false else item.isPro).let {
            item.isPaid = it
            item.isPro = it
            item.isWatchAd = it
        }
        // After the block above, all three flags hold the same value, so the first branch alone
        // decides. For example, without a purchase, an item with isPro false and isPaid true ends
        // up with all flags false and no icon.
        if (item.isPro) {
            icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_pro_lock))
            icon.visibility = View.VISIBLE
        } else if (item.isPaid) {
            icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_pro_lock))
            icon.visibility = View.VISIBLE
        } else if (item.isWatchAd) {
            icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_pro_lock))
            icon.visibility = View.VISIBLE
        } else {
            icon.visibility = View.GONE
        }

        viewHolder.container.setOnClickListener(CategoryClickListener(this, position))
    }
}
