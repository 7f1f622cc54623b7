/*
 * Backs a RecyclerView that mixes promo cards with frame previews, choosing each row's layout from
 * the item's viewType. onCreateViewHolder inflates one of two layouts and requires every listed
 * child view, throwing if one is absent; onBindViewHolder then hands the row to the matching
 * holder. The frame holder recomputes each item's isPro, isPaid and isWatchAd flags from purchase
 * state and stored preference keys, writes them into the shared frames list, and shows a lock
 * badge from them. The promo holder can remove its own entry from frames and redraw the list.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.PromoItemBinding
import app.ui.FrameItemBinding
import app.ui.TemplateContentBinding
import app.views.ChildViews
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dorveto.Model.Data
import com.dorveto.Model.FrameItem
import com.dorveto.Model.dataTemplate
import com.dorveto.R
import com.dorveto.Utils.ActionConstants
import com.dorveto.Utils.Constants
import com.dorveto.Utils.PreferenceStore
import com.zipoapps.premiumhelper.PremiumHelper
import java.util.ArrayList
import java.util.Locale

class FrameAdapter(
    context: AppCompatActivity,
    stringList: ArrayList<FrameItem>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * Assigned the constructor's list itself, so flag writes and removals made by the holders are
     * visible to whoever else holds that list.
     */
    var frames: ArrayList<FrameItem> = ArrayList()
    var itemClickListener: ItemClickListener? = null
    lateinit var context: AppCompatActivity
    /**
     * Preference store that the frame holder reads purchase-success and watch-ad keys from.
     */
    lateinit var storeUserData: PreferenceStore

    init {
        // Creates the shared TemplateContentBinding instance only if none exists yet.
        if (TemplateContentBinding.instance == null) {
            TemplateContentBinding.instance = TemplateContentBinding()
        }
        TemplateContentBinding.instance!!
        this.context = context
        frames = stringList
        storeUserData = PreferenceStore(context)
    }

    override fun getItemViewType(position: Int): Int {
        // Out-of-range positions return -50, which onCreateViewHolder treats like any type other
        // than Constants.itemTypeFive, as a frame row.
        return if (position in frames.indices) {
            frames[position]!!.viewType
        } else {
            -50
        }
    }


    override fun getItemId(position: Int): Long {
        return if (position in frames.indices) {
            // IDs come from each FrameItem's hashCode, so items with equal hashes get equal IDs.
            frames[position].hashCode().toLong()
        } else {
            -50
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // The lookups are nested so missingId always holds the ID of the first child not found; if
        // all are found the method returns before the throw. For example, if the first two exist
        // but the third is null, the message names resource 2131362352.
        if (i == Constants.itemTypeFive) {
            val view: View = LayoutInflater.from(parent.context).inflate(2131558460, parent, false)
            // id of the first required child view that could not be found
            var missingId = 2131362031
            val actionButton = ChildViews.findChildView(2131362031, view) as AppCompatTextView?
            if (actionButton != null) {
                missingId = 2131362390
                val bannerImage = ChildViews.findChildView(2131362390, view) as AppCompatImageView?
                if (bannerImage != null) {
                    missingId = 2131362352
                    val imageButton = ChildViews.findChildView(2131362352, view) as AppCompatImageView?
                    if (imageButton != null) {
                        missingId = 2131362539
                        // This child and the next are not kept in the binding, but a null result
                        // still stops the chain and leads to the throw.
                        if ((ChildViews.findChildView(2131362539, view) as ConstraintLayout?) != null) {
                            missingId = 2131362946
                            if ((ChildViews.findChildView(2131362946, view) as AppCompatTextView?) != null) {
                                missingId = 2131362980
                                val descriptionText =
                                    ChildViews.findChildView(2131362980, view) as AppCompatTextView?
                                if (descriptionText != null) {
                                    missingId = 2131362981
                                    val titleText =
                                        ChildViews.findChildView(2131362981, view) as AppCompatTextView?
                                    if (titleText != null) {
                                        // The layout root is cast to CardView, so a root of any
                                        // other type makes this cast throw.
                                        val binding: PromoItemBinding = PromoItemBinding(
                                            view as CardView,
                                            actionButton,
                                            bannerImage,
                                            imageButton,
                                            descriptionText,
                                            titleText,
                                        )
                                        return PromoViewHolder(binding)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Turns the missing ID into its resource name for the exception message.
            val resourceName: String = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        // Every other view type gets the frame layout, which needs a preview image and a lock
        // icon, using the same missingId scheme.
        val view: View = LayoutInflater.from(parent.context).inflate(2131558465, parent, false)
        var missingId = 2131362386
        val previewImage = ChildViews.findChildView(2131362386, view) as AppCompatImageView?
        if (previewImage != null) {
            missingId = 2131362429
            val lockIcon = ChildViews.findChildView(2131362429, view) as AppCompatImageView?
            if (lockIcon != null) {
                val layout = view as ConstraintLayout
                return FrameViewHolder(FrameItemBinding(layout, previewImage, lockIcon))
            }
        }
        val resourceName: String = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Exceptions raised while binding are printed rather than propagated; any holder that is
        // not a PromoViewHolder is assumed to be a FrameViewHolder.
        if (position == RecyclerView.NO_POSITION) return
        try {
            if (frames[position] != null) {
                if (viewHolder is PromoViewHolder) {
                    viewHolder.bindPromo()
                } else {
                    (viewHolder as FrameViewHolder).bindFrame()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun getItemCount(): Int {
        return frames.size
    }

    inner class PromoViewHolder(private val binding: PromoItemBinding) :
        RecyclerView.ViewHolder(binding.root) {



        fun bindPromo() {
            // Guards against a holder position outside the current list.
            if (position >= 0 && position < frames.size) {
                val promoAd: Data? = frames[position].promoAd
                // A null promoAd or banner fails inside this try and is only printed; the click
                // listeners below are attached either way.
                try {
                    binding.titleText.text = promoAd!!.title
                    binding.descriptionText.text = promoAd.discription
                    // The banner URL is built from the banner image's folder path and file name.
                    val finalUrl = ActionConstants.getFileUrl(
                        promoAd.icon_banner_image.folder_path,
                        promoAd.icon_banner_image.name,
                    )
                    Glide.with(context).load(finalUrl).centerCrop().dontAnimate().into(binding.bannerImage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                binding.actionButton.setOnClickListener {
                    // The lambda captures promoAd, so a click does nothing when the item had no
                    // promo data.
                    if (promoAd != null) Constants.AppUtils.openUrl(context, promoAd.link)
                }
                binding.imageButton.setOnClickListener {
                    // Uses the position at click time rather than at bind time, since earlier
                    // removals shift rows; a detached holder reports -1 and fails the range check.
                    if (bindingAdapterPosition in frames.indices) {
                        frames.removeAt(bindingAdapterPosition)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    inner class FrameViewHolder(private val binding: FrameItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindFrame() {
            if (position >= 0 && position < frames.size) {
                val item: FrameItem = frames[position]

                // productId comes from categories.product_id for new-popular items, otherwise from
                // the item's own productId, falling back to an empty string when either is null.
                var productId = ""


                    productId = if (frames[position]!!.isNewPopuler) {
                        val ad: dataTemplate = frames[position]!!.categories!!
                        if (ad.product_id != null
                        ) {
                            frames[position]!!.categories!!.product_id!!
                        } else {
                            ""
                        }
                    } else {
                        if (frames[position]!!.productId != null) {
                            frames[position]!!.productId
                        } else {
                            ""
                        }
                    }
                var Pro = false
                // Pro is set only when there is no active purchase, no stored success flag under
                // Constants.success + "_" + productId, and the item's pro marker is set
                // (categories.pro == 1 or isProNew). For productId "p1", a stored true under
                // success + "_p1" keeps Pro false even with pro == 1.
                if (!PremiumHelper.getInstance().hasActivePurchase()) {
                    if (!storeUserData.getBoolean(Constants.success + "_" + productId)) {
                        if (frames[position]!!.isNewPopuler) {
                            if (frames[position]!!.categories!!.pro == 1) {
                                Pro = true

                            }
                        } else {
                            if (frames[position]!!.isProNew) {
                                Pro = true

                            }
                        }
                    }
                }
                // Writes into the shared list's object, so the flag outlives this bind.
                item.isPro = Pro

                val item11: FrameItem = frames[position]


                productId = ""


                // Same derivation as above, so this productId equals the one used for isPro.
                productId = if (frames[position]!!.isNewPopuler) {
                    val ad: dataTemplate = frames[position]!!.categories!!
                    if (ad.product_id != null
                    ) {
                        frames[position]!!.categories!!.product_id!!
                    } else {
                        ""
                    }
                } else {
                    if (frames[position]!!.productId != null) {
                        frames[position]!!.productId
                    } else {
                        ""
                    }
                }


                var isPaid = false

                // Same gating as isPro, but driven by categories.paid == 1 or isPaidNew.
                if (!PremiumHelper.getInstance().hasActivePurchase()) {
                    if (!storeUserData.getBoolean(Constants.success + "_" + productId)) {
                        if (frames[position]!!.isNewPopuler) {
                            if (frames[position]!!.categories!!.paid == 1) {
                                isPaid = true
                            }
                        } else {
                            if (frames[position]!!.isPaidNew) {
                                isPaid = true

                            }
                        }
                    }
                }




                item11.isPaid = isPaid
                val item22: FrameItem = frames[position]

                var isWatchAdNew = false

                var isPremium = false

                // The watch-ad key is Constants.watchAdPrefix plus the header name lowercased with
                // Locale.ROOT and trimmed, so a header " Love " reads key prefix + "love"; every
                // item sharing that header shares the flag.
                if (!storeUserData.getBoolean(
                        Constants.watchAdPrefix + frames[position]!!.headerName.lowercase(
                            Locale.ROOT,
                        ).trim(),
                    ) && !PremiumHelper.getInstance().hasActivePurchase()
                ) {
                    isPremium = true
                }


                // When gated, new-popular items lock on categories.lock == 1; others copy
                // isWatchAdNew. Ungated items stay unlocked.
                if (isPremium) {
                    if (frames[position]!!.isNewPopuler) {

                        if (frames[position]!!.categories!!.lock == 1) {
                            isWatchAdNew = true
                        }
                    } else {

                        isWatchAdNew = frames[position]!!.isWatchAdNew
                    }
                }
                item22.isWatchAd = isWatchAdNew
                // Pro or paid takes priority over watch-ad for the badge; each branch sets
                // visibility because holders are reused for other items.
                if (frames[position]!!.isPro || frames[position]!!.isPaid) {
                    binding.lockIcon.setImageResource(R.drawable.ic_lock_pro)
                    binding.lockIcon.visibility = View.VISIBLE
                } else if (frames[position]!!.isWatchAd) {
                    binding.lockIcon.setImageResource(R.drawable.lock_new)
                    binding.lockIcon.visibility = View.VISIBLE
                } else {
                    binding.lockIcon.visibility = View.GONE
                }

                context.run {
                    // Loads the full preview with prevThumb as a thumbnail request shown until it
                    // arrives, then cross-fades.
                    Glide.with(context)
                        .load(frames[position]!!.prev)
                        .thumbnail(Glide.with(context).load(frames[position]!!.prevThumb))
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions())
                        .into(binding.previewImage)

                    // Click handling is delegated to SelectionClickHandler with this adapter and
                    // holder, set again on every bind.
                    binding.root.setOnClickListener(
                        SelectionClickHandler(
                            this@FrameAdapter,
                            this@FrameViewHolder,
                            1,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Callback type for a clicked row's position, held in itemClickListener.
     */
    interface ItemClickListener {
        fun onItemClick(position: Int)
    }
}
