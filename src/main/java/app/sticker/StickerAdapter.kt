/*
 * Binds a list of BGCatMixList items to RecyclerView rows. Items whose viewType equals
 * Constants.itemTypeSeven get an ImageHolder, and every other type gets a StickerHolder.
 * StickerHolder rewrites the item's paid flags from the premium state, shows the selection mark or
 * tints the background, and loads the thumbnail with a fallback image. Selection is stored in the
 * items' isSelected flags, which selectItem sets before redrawing the whole list.
 */
package app.sticker

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.ui.StickerItemBinding

import com.dorveto.Model.BGCatMixList
import com.dorveto.Utils.Constants
import com.dorveto.View.CircleProgressbar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zipoapps.premiumhelper.PremiumHelper
import androidx.core.content.ContextCompat

import java.util.ArrayList

import app.adapters2.ViewClickHandler

class StickerAdapter(
    val activity: AppCompatActivity?,
    val stickers: ArrayList<BGCatMixList>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: OnItemActionListener? = null

    init {
        // This must be set before an adapter observer is registered, because RecyclerView throws
        // once observers exist.
        setHasStableIds(true)
    }

    /**
     * Exactly one item ends up selected: every flag is cleared first, then pos is set. A pos equal
     * to or beyond the size changes nothing.
     */
    fun selectItem(pos: Int) {
        // The view type is an Int compared with an empty string, so that part never matches
        if (pos >= stickers.size || stickers.isEmpty() || (stickers.size > 0 && stickers[0].viewType.equals(""))) {
            return
        }
        for (i in 0 until stickers.size) {
            stickers[i].isSelected = false
        }
        stickers[pos].isSelected = true
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return stickers.size
    }

    override fun getItemId(i: Int): Long {
        // The id follows the item's hashCode, so it stays stable only as long as that hash does
        // not change when fields such as isSelected are rewritten.
        return stickers[i].hashCode().toLong()
    }

    override fun getItemViewType(i: Int): Int {
        return stickers[i].viewType
    }

    inner class ImageHolder(val binding: StickerItemBinding) : RecyclerView.ViewHolder(binding.root)

    inner class StickerHolder(val binding: StickerItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The parameter shadows the adapter's list, but onBindViewHolder passes that same list, so
         * both names reach the same items. position is the holder's current adapter position.
         */
        fun bind(stickers: ArrayList<BGCatMixList>) {
            // For a premium user the item is always treated as not paid. Otherwise the item's
            // own isPro decides.
            val paid = if (PremiumHelper.getInstance().hasActivePurchase()) false else this@StickerAdapter.stickers[position].isPro

            // All three flags are overwritten with the same value, so one bind as a premium user
            // clears isPro permanently.
            this@StickerAdapter.stickers[position].isPaid = paid
            this@StickerAdapter.stickers[position].isPro = paid
            this@StickerAdapter.stickers[position].isWatchAd = paid

            // A selected item keeps whatever background it already had; only unselected items are
            // tinted or reset.
            if (stickers[position].isSelected) {
                binding.selectedView.visibility = View.VISIBLE
            } else {
                binding.selectedView.visibility = View.GONE
                if (stickers[position].isChalk) {
                    // BlendModeColorFilter exists from API 29, and older devices use the
                    // PorterDuff overload with the same SRC_ATOP mode. Color.parseColor throws
                    // IllegalArgumentException if bgColor is not a colour string.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        binding.backgroundView.background.colorFilter = BlendModeColorFilter(
                            Color.parseColor(this@StickerAdapter.stickers[position].bgColor), BlendMode.SRC_ATOP)
                    } else {
                        binding.backgroundView.background.setColorFilter(
                            Color.parseColor(this@StickerAdapter.stickers[position].bgColor),
                            PorterDuff.Mode.SRC_ATOP
                        )
                    }
                } else {
                    binding.backgroundView.background = ContextCompat.getDrawable(activity!!, 2131231051)
                }
            }

            // If the 128px image fails to load, Glide runs the error request for resImage instead.
            // DiskCacheStrategy.ALL caches both the source and the resized result.
            Glide.with(activity!!)
                .load(this@StickerAdapter.stickers[position].res128pxOriginalImage)
                .error(Glide.with(activity).load(this@StickerAdapter.stickers[position].resImage))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.imageView)

            binding.imageView.setOnClickListener(
                ViewClickHandler(
                    2,
                    this@StickerAdapter,
                    this
                )
            )
            System.gc()
        }
    }

    interface OnItemActionListener {
        fun onItemAction(
            pos: Int,
            progress: CircleProgressbar,
            imageView: ImageView,
            textView: TextView,
            progressLayoutView: ConstraintLayout
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        // The holder is marked non-recyclable, so RecyclerView will not put it back in the pool
        // for reuse at another position.
        holder.setIsRecyclable(false)

        if (position >= stickers.size) return
        when (holder) {
            is ImageHolder -> if (position < stickers.size)
                // The ImageHolder row loads resID using holder.position and skips Glide's fade-in.
                Glide.with(activity!!)
                    .load(stickers[holder.position].resID)
                    .dontAnimate()
                    .into(holder.binding.imageView)
            else -> {
                // The cast holds because onCreateViewHolder only ever creates ImageHolder or
                // StickerHolder.
                val stickerHolder = holder as StickerHolder
                if (position < stickers.size) stickerHolder.bind(stickers)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == Constants.itemTypeSeven) {
            return ImageHolder(StickerItemBinding.inflate(LayoutInflater.from(parent.context), parent))
        }
        return StickerHolder(StickerItemBinding.inflate(LayoutInflater.from(parent.context), parent))
    }
}
