/*
 * Shows background categories as preview images. The selected one gets a highlighted border, and
 * gated items show a lock icon when no purchase is active. Each row's click goes to a
 * BgCatClickListener that holds this adapter and the bound position. That listener reports to
 * clickListener, rewrites the bgNameSelected flags and refreshes the whole list. Because
 * clickListener is lateinit, setOnBgCatSelectedListener must be called before any row is clicked.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dorveto.Model.BGCatList
import com.dorveto.R
import com.zipoapps.premiumhelper.PremiumHelper

class BgCatAdapter(
    val activity: AppCompatActivity,
    val bgCatList: ArrayList<BGCatList>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var appName = activity.getPackageName().replace("\\.".toRegex(), "_").lowercase()
    /**
     * Must be set through setOnBgCatSelectedListener before the first click; reading it unset
     * throws UninitializedPropertyAccessException.
     */
    lateinit var clickListener: OnBgCatSelectedListener

    init {
        // Stable IDs come from getItemId, which returns the position, so an item's ID follows its
        // index rather than the item.
        setHasStableIds(true)
    }

    fun setOnBgCatSelectedListener(listener: OnBgCatSelectedListener) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BgCatViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_cat_bg, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myViewHolder = holder as BgCatViewHolder
        val previewIV = myViewHolder.previewImage
        val imageIcon = myViewHolder.lockIcon
        val borderView = myViewHolder.borderView
        // Marked non-recyclable, so RecyclerView does not reuse this holder for another position.
        myViewHolder.setIsRecyclable(false)
        // The first three rows load prevImageName with Glide's default target. All later rows load
        // prevImage as a bitmap through BgCatImageTarget, with full disk caching and high
        // priority.
        if (position == 0 || position == 1 || position == 2) {
            Glide.with(activity)
                .load(bgCatList[position].prevImageName)
                .dontAnimate()
                .into(previewIV)
        } else {
            Glide.with(activity).asBitmap().load(bgCatList[position].prevImage)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL).priority(
                    Priority.HIGH
                ).into(BgCatImageTarget(myViewHolder, previewIV))
        }
        // Only an item flagged bgNameSelected gets the highlight drawable; every other row,
        // position 0 included, has its background cleared.
        if (bgCatList[position].bgNameSelected) {
            borderView.background = ContextCompat.getDrawable(activity, R.drawable.raw_image_high_pro)
        } else if (position == 0) {
            borderView.background = null
        } else {
            borderView.background = null
        }

        // The lock shows when there is no active purchase and any of isPaid, isPro or isWatchAd is
        // true. For example, a non-premium user on an item with isWatchAd true sees the lock,
        // while an active purchase hides it on every row.
        val isPremium = PremiumHelper.getInstance().hasActivePurchase()
        val isPaid = bgCatList[position].isPaid
        val isPro = bgCatList[position].isPro
        val isWatchAd = bgCatList[position].isWatchAd
        if (!isPremium && (isPaid || isPro || isWatchAd)) {
            imageIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_lock))
            imageIcon.visibility = View.VISIBLE
        } else {
            imageIcon.visibility = View.GONE
        }

        // The handler keeps the position as bound here, not the holder's current adapter position.
        myViewHolder.itemLayout.setOnClickListener(BgCatClickListener(this, position))
    }

    override fun getItemCount(): Int {
        return bgCatList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * BgCatClickListener calls onSubCategorySelected with the item's subCatName first, then
     * onCategorySelected with the item itself.
     */
    interface OnBgCatSelectedListener {
        fun onCategorySelected(bgCatList: BGCatList)
        fun onSubCategorySelected(subCategoryName: String?)
    }

    class BgCatViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val previewImage: ImageView = view.findViewById(R.id.iv_bg_cat)
        val lockIcon: ImageView = view.findViewById(R.id.lockIcon)
        val itemLayout: ConstraintLayout = view.findViewById(R.id.container)
        val borderView: LinearLayout = view.findViewById(R.id.clBackground)

    }
}
