/*
 * Binds a mixed list of home-screen rows into a RecyclerView: a rate banner, a promo card, plain
 * rows and frame-pack rows, with the layout picked from each HomeItem's itemType. Each pack row
 * hosts its own fixed four-column grid of frames through a FrameAdapter. Below the grid, a footer
 * either offers a purchase, priced from billing SKU details, or offers an unlock by watching an
 * ad. The ad unlock tries the shared rewarded ad first and falls back to the shared interstitial;
 * each path records the unlock in UserDataStore under watchAdPackPrefix plus the pack name and
 * broadcasts packUnlockedAction. One progress dialog and one ten-second timeout runnable are
 * shared by these ad paths, and whichever callback ends the wait dismisses the dialog and, on the
 * interstitial path, cancels the timeout.
 */
package com.dorveto.Adapter

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.anjlab.android.iab.v3.SkuDetails
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.ProActivity
import com.dorveto.Application.MyApplication
import com.dorveto.Model.FrameItem
import com.dorveto.Model.HomeItem
import com.dorveto.Utils.AppConfig
import com.dorveto.Utils.UserDataStore
import com.dorveto.R
import com.dorveto.ads.InterstitialAdManager
import com.dorveto.ads.RewardedAdManager
import java.util.Locale

/**
 * The adapter keeps the caller's list object rather than a copy, so rows removed by the rate
 * banner also disappear from the list the caller holds.
 */
class HomeAdapter(
    private val activity: MainActivity,
    stringsList: ArrayList<HomeItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: ArrayList<HomeItem> = ArrayList();
    /**
     * Filled by loadSkuDetails; it stays empty while the billing processor is absent or returns
     * nothing, and binding a paid row retries the load in that case.
     */
    private var skuDetails: ArrayList<SkuDetails> = ArrayList();
    /**
     * Dereferenced with !! when a frame in a pack grid is tapped, so it has to be set before the
     * user can tap a frame.
     */
    private var itemClickListener: OnItemClickListener? = null;
    /**
     * Dereferenced with !! when the "more" area of a pack row is tapped, so it has to be set
     * before rows are shown.
     */
    private var moreItemClickListener: OnMoreClickListener? = null;
    private var userData: UserDataStore;
    /**
     * Replaced by each showProgressDialog call; callbacks read the field when they fire, so they
     * dismiss whichever dialog is current at that moment.
     */
    private var progressDialog: AlertDialog? = null;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter; only the interstitial timeout uses it.
     */
    private val handler = Handler();

    // Gives up waiting for the interstitial when it has not loaded in time.
    private val timeoutRunnable = Runnable {
        // Acts only if the ad is still not loaded after the wait; detaching the listener first
        // keeps a late load from reaching the callback after the user has been told the ad failed.
        if (!MyApplication.instance.interstitialAdManager.isAdLoaded()) {
            MyApplication.instance.interstitialAdManager.setAdListener(null);

            val dialog = progressDialog
            dialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }

            AppConfig.showSnackbar(
                activity.findViewById<ConstraintLayout>(R.id.layoutMain),
                activity.getString(R.string.faildfb)
            )
        }
    };

    init {
        items = stringsList;
        RecyclerView.RecycledViewPool();
        userData = UserDataStore(activity);
        // Loading at construction gives paid rows a chance to show prices on their first bind.
        loadSkuDetails();
    }

    /**
     * Shows the progress dialog, then registers the reward callback before checking whether an ad
     * is ready. When one is ready it is shown at once and the dialog is dismissed below; otherwise
     * control passes to unlockWithInterstitial with the dialog still open, and that method
     * dismisses it. packName arrives already lower-cased and trimmed, for example " Cute " becomes
     * "cute", so it matches the key onBindViewHolder checks.
     */
    private fun unlockWithRewardedAd(position: Int, packName: String) {
        try {
            showProgressDialog();
            MyApplication.instance.rewardedAdManager.setAdListener(object : RewardedAdManager.RewardedAdCallback {
                override fun onAdClosed() {
                }

                override fun onAdLoaded() {
                    MyApplication.instance.rewardedAdManager.showAd()
                    val dialog = progressDialog
                    dialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                }

                // A load failure hands over to the interstitial path, as the not-loaded and
                // exception branches below also do.
                override fun onAdFailedToLoad() {
                    MyApplication.instance.rewardedAdManager.setAdListener(null);
                    unlockWithInterstitial(position, packName);

                }

                // Only this callback records the rewarded unlock: it stores true under
                // watchAdPackPrefix plus packName, for example the prefix followed by "cute", and
                // broadcasts with isGoogleAdWatch true so the pack is reported as unlocked.
                override fun onUserEarnedReward() {
                    MyApplication.instance.rewardedAdManager.setAdListener(null);
                    try {
                        userData.setBoolean(AppConfig.watchAdPackPrefix + packName, true)
                        val intent = Intent();
                        intent.action = AppConfig.packUnlockedAction;
                        intent.putExtra("packName", packName);
                        intent.putExtra("isGoogleAdWatch", true);
                        activity.sendBroadcast(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            });

            if (MyApplication.instance.rewardedAdManager.isAdLoaded()) {
                MyApplication.instance.rewardedAdManager.showAd()
            } else {
                // This callback is detached before handing over, so the rewarded listener is no
                // longer this adapter's while the interstitial flow runs.
                MyApplication.instance.rewardedAdManager.setAdListener(null);
                unlockWithInterstitial(position, packName);
                // Returning here skips the dismissal below, so the loading dialog stays up while
                // the interstitial is fetched.
                return;
            }

            val dialog = progressDialog
            dialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplication.instance.rewardedAdManager.setAdListener(null);
            unlockWithInterstitial(position, packName);
        }
    }

    /**
     * Unlike the rewarded path, the unlock key is written when the ad opens, and the broadcast is
     * sent when it closes. adWatched is a local captured by the callback, so each call tracks its
     * own ad. If the ad is already loaded it is shown at once with no timeout. Otherwise a load
     * starts and timeoutRunnable is armed, and the first of onAdLoaded, onAdFailedToLoad or the
     * timeout ends the wait.
     */
    private fun unlockWithInterstitial(position: Int, packName: String) {
        try {
            var adWatched = false
            MyApplication.instance.interstitialAdManager.setAdListener(object : InterstitialAdManager.InterstitialAdCallback {
                override fun onAdOpened() {
                    try {
                        userData.setBoolean(AppConfig.watchAdPackPrefix + packName, true)

                        // Set only after setBoolean returns, so a failed write leaves adWatched
                        // false and the close broadcast reports isGoogleAdWatch false.
                        adWatched = true;
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                }

                override fun onAdLoaded() {
                    // Cancelling first stops the timeout from showing a failure snackbar after the
                    // ad is already on screen.
                    cancelTimeout();
                    MyApplication.instance.interstitialAdManager.showAd()

                    val dialog = progressDialog
                    dialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                }

                override fun onAdFailedToLoad() {
                    cancelTimeout();
                    MyApplication.instance.interstitialAdManager.setAdListener(null);
                    // The failed request is followed by a fresh load so that a later tap may find
                    // an ad ready.
                    MyApplication.instance.interstitialAdManager.loadAd()
                    val dialog = progressDialog
                    dialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }

                    AppConfig.showSnackbar(
                        activity.findViewById<ConstraintLayout>(R.id.layoutMain),
                        activity.getString(R.string.faildfb)
                    )

                }

                // Detaches, preloads the next ad, then broadcasts; isGoogleAdWatch is false here
                // when onAdOpened never ran for this ad.
                override fun onAdClosed() {
                    MyApplication.instance.interstitialAdManager.setAdListener(null);
                    MyApplication.instance.interstitialAdManager.loadAd()
                    try {
                        val intent = Intent()
                        intent.action = AppConfig.packUnlockedAction;
                        intent.putExtra("packName", packName);
                        intent.putExtra("isGoogleAdWatch", adWatched);
                        activity.sendBroadcast(intent)
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                }
            })
            if (MyApplication.instance.interstitialAdManager.isAdLoaded()) {
                MyApplication.instance.interstitialAdManager.showAd()

                val dialog = progressDialog
                dialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
            } else {
                MyApplication.instance.interstitialAdManager.loadAd()
                // If neither load callback arrives within 10000 ms, that is 10 seconds,
                // timeoutRunnable dismisses the dialog and shows the failure snackbar.
                handler.postDelayed(timeoutRunnable, 10000);
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplication.instance.interstitialAdManager.setAdListener(null)
            val dialog = progressDialog
            dialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }

            AppConfig.showSnackbar(
                activity.findViewById<ConstraintLayout>(R.id.layoutMain),
                activity.getString(R.string.faildfb)
            )

        }
    }

    /**
     * Removing a runnable that is not posted has no effect, so this is called on every path that
     * ends the wait, whether or not a timeout was armed.
     */
    private fun cancelTimeout() {
        try {
            handler.removeCallbacks(timeoutRunnable);
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves skuDetails unchanged when billingProcessor is null, when a(list) returns null, or
     * when an exception is thrown. The five ids are added in the order alpha, aquarelle, chalk,
     * cute, pixel. onBindViewHolder reads indices 0 to 4 in that same order.
     */
    private fun loadSkuDetails() {
        try {

            activity.billingProcessor?.let {
                it.e();
                val list = ArrayList<String>();
                list.add(AppConfig.skuAlphaPack)
                list.add(AppConfig.skuAquarellePack)
                list.add(AppConfig.skuChalkPack)
                list.add(AppConfig.skuCutePack)
                list.add(AppConfig.skuPixelPack)
                activity.billingProcessor?.let {
                    if (it.a(list) != null) {
                        activity.billingProcessor?.let {
                            // The result is cast unchecked to ArrayList<SkuDetails>; any other
                            // list type throws here and is logged by the catch below.
                            skuDetails = it.a(list) as ArrayList<SkuDetails>;
                        } ?: return;
                    } else {
                        return;
                    }
                } ?: return;
            } ?: return;
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new cancelable dialog from dialog_progress on every call with the loading title.
     * Cancelling it or pressing back dismisses it, cancels the interstitial timeout and detaches
     * the rewarded listener. Its width is then set to 78% of the screen width, for example 1080 px
     * wide gives (1080 * 0.78).toInt() = 842 px.
     */
    @SuppressLint("InflateParams")
    private fun showProgressDialog() {
        try {
            val promptsViews = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_progress, null)
            val alertDialogBuilder = AlertDialog.Builder(activity)

            alertDialogBuilder.setView(promptsViews)
            val title: AppCompatTextView = promptsViews.findViewById(R.id.textView_title)
            title.text = activity.getString(R.string.loading);
            progressDialog = alertDialogBuilder.create();
            progressDialog?.let {
                it.setCancelable(true);
                it.show();
                val dialog = progressDialog
                dialog?.let { it1 ->
                    it1.setOnCancelListener {
                        progressDialog!!.dismiss()
                        cancelTimeout();
                        MyApplication.instance.rewardedAdManager.setAdListener(null);
                    }
                    progressDialog!!.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            progressDialog!!.dismiss()
                            cancelTimeout();
                            MyApplication.instance.rewardedAdManager.setAdListener(null);
                        }
                        // Returning false leaves the key to the dialog's own handling, so a back
                        // press on this cancelable dialog also reaches the cancel listener, which
                        // repeats the same dismiss and detach steps.
                        false
                    })
                } ?: return;

                val displayMetrics = DisplayMetrics();
                val wm = activity.windowManager
                wm.defaultDisplay.getMetrics(displayMetrics);
                val displayWidth = displayMetrics.widthPixels
                displayMetrics.heightPixels

                val layoutParams = WindowManager.LayoutParams();
                progressDialog?.let {
                    // Starting from the window's current attributes means only the width changes;
                    // the other layout values stay as the dialog set them.
                    layoutParams.copyFrom(it.window!!.attributes);
                } ?: return;
                AppConfig.dpToPx(80);
                // Sets the width only; the height keeps the value copied from the window's
                // attributes.
                val dialogWindowWidth = (displayWidth * 0.78f).toInt()
                layoutParams.width = dialogWindowWidth;
                progressDialog?.let {
                    it.window!!.attributes = layoutParams;
                } ?: return;
            } ?: return;
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * The listener receives the row position captured when the row was last bound.
     */
    fun setMoreItemClickListener(moreItemClickListener: OnMoreClickListener) {
        this.moreItemClickListener = moreItemClickListener;
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, framePosition: Int);
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    override fun getItemCount(): Int {
        return items.size;
    }

    override fun getItemViewType(position: Int): Int {
        // The item's own itemType is the view type. onCreateViewHolder maps itemTypeSimple,
        // itemTypeRate and itemTypePromo to their layouts, and treats every other value as a pack
        // row.
        return items[position].itemType;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder =
            if (viewType == AppConfig.itemTypeSimple) SimpleViewHolder(
                LayoutInflater.from(
                    activity
                ).inflate(R.layout.item_home_promo_or_other, parent, false)
            ) else if (viewType == AppConfig.itemTypeRate) RateBannerViewHolder(
                LayoutInflater.from(
                    activity
                ).inflate(R.layout.item_rate_banner, parent, false)
            ) else if (viewType == AppConfig.itemTypePromo) PromoViewHolder(
                LayoutInflater.from(
                    activity
                ).inflate(R.layout.item_promo, parent, false)
            ) else ItemViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.item_home, parent, false)
            )
        return holder;
    }

    /**
     * All binding runs inside one try, so an exception such as a null headerName is logged, and
     * the row keeps whatever was bound before the failure.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            when (holder) {
                is RateBannerViewHolder -> {
                    // Declining hides the banner. Once keyRateCount reaches 10 it instead marks
                    // rating done and sets the show flag back to true. For example, a count of 10
                    // stores keyShowRateBanner true and keyRateDone true, while a count of 3
                    // stores only keyRateLater true.
                    holder.itemView.findViewById<CardView>(R.id.cardNo_rate).setOnClickListener {
                        userData.setBoolean(AppConfig.keyShowRateBanner, false)

                        if (userData.getInt(AppConfig.keyRateCount) >= 10) {
                            userData.setBoolean(AppConfig.keyShowRateBanner, true)
                            userData.setBoolean(AppConfig.keyRateDone, true)
                        } else {
                            userData.setBoolean(AppConfig.keyRateLater, true)
                        }

                        items.removeAt(position)
                        notifyItemRemoved(position)
                        // The click lambdas captured position when they were bound, so after a
                        // removal the full notifyDataSetChanged rebinds every row and gives the
                        // lambdas the new positions.
                        notifyDataSetChanged()
                    }

                    holder.itemView.findViewById<CardView>(R.id.cardYes_rate).setOnClickListener {
                        userData.setBoolean(AppConfig.keyShowRateBanner, false)
                        userData.setBoolean(AppConfig.keyRateDone, true)
                        items.removeAt(position)
                        notifyItemRemoved(position)
                        notifyDataSetChanged()

                        // Posting defers the store launch until the removal has been handled, and
                        // it only happens when isRateEnabled returns true.
                        holder.itemView.post {
                            if (AppConfig.isRateEnabled()) {
                                AppConfig.openRateApp(activity, "")
                            }
                        }
                    }
                }

                is ItemViewHolder -> {
                    holder.itemView.findViewById<ConstraintLayout>(R.id.layoutChildBack)
                        .setBackgroundColor(items[position].colorCode)
                    // Stored so that a frame tap inside this row's grid can report which row it
                    // came from.
                    holder.setItemPosition(position);
                    // The lock icon shows for every paid pack, and for an ad pack whose unlock key
                    // is still false. The key is watchAdPackPrefix plus the lower-cased, trimmed
                    // headerName, the same form that unlockWithRewardedAd stores.
                    if (items[position].isPaid) {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.imageLockIconChild)
                            .setImageResource(R.drawable.img_list);
                        holder.itemView.findViewById<AppCompatImageView>(R.id.imageLockIconChild).visibility =
                            View.VISIBLE

                    } else {
                        if (items[position].isWatchAd && !userData.getBoolean(
                                AppConfig.watchAdPackPrefix + items[position].headerName!!
                                    .lowercase(Locale.getDefault())
                                    .trim())
                        ) {
                            holder.itemView.findViewById<AppCompatImageView>(R.id.imageLockIconChild)
                                .setImageResource(R.drawable.img_list)
                            holder.itemView.findViewById<AppCompatImageView>(R.id.imageLockIconChild).visibility =
                                View.VISIBLE

                        } else {
                            holder.itemView.findViewById<AppCompatImageView>(R.id.imageLockIconChild).visibility =
                                View.GONE
                        }
                    }

                    holder.itemView.findViewById<ConstraintLayout>(R.id.clMoreDataChild)
                        .setOnClickListener {
                            moreItemClickListener!!.onMoreClick(position)
                        }


                    holder.itemView.findViewById<ConstraintLayout>(R.id.layoutItemHeader)
                        .setBackgroundColor(items[position].colorCode);

                    // The grid shows at most 12 frames, three rows of four, so "more" and its
                    // arrow appear only when a pack has more frames than that. For example, 12
                    // hides them and 13 shows them.
                    if (items[position].itemCount > 12) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.textMoreChild).visibility =
                            View.VISIBLE;
                        holder.itemView.findViewById<AppCompatImageView>(R.id.arraowChild).visibility =
                            View.VISIBLE;

                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.textMoreChild).visibility =
                            View.GONE;
                        holder.itemView.findViewById<AppCompatImageView>(R.id.arraowChild).visibility =
                            View.GONE;
                    }

                    holder.itemView.findViewById<AppCompatTextView>(R.id.textViewHeaderChild).text =
                        items[position].headerName;

                    // The holder's list is the same object its FrameAdapter was built with, so the
                    // frames are replaced in place and the existing adapter is notified instead of
                    // being recreated.
                    if (holder.getFrameAdapter() != null) {
                        holder.getFrameItems().clear();
                        holder.getFrameAdapter()!!.notifyDataSetChanged();
                        holder.getFrameItems().addAll(items[position].frameItems);
                        holder.getFrameAdapter()!!.notifyDataSetChanged();
                    }

                    if (items[position].isPaid) {
                        holder.itemView.findViewById<ConstraintLayout>(R.id.layoutItemFooter).visibility =
                            View.VISIBLE;
                        var priceString = "";
                        val header = items[position].headerName!!.lowercase(Locale.getDefault()).trim()
                        // Retries the SKU load whenever a paid row binds while no details are held
                        // yet.
                        if (skuDetails.size == 0) {
                            loadSkuDetails();
                        }

                        if (skuDetails.size > 0) {
                            // The first keyword found, tested without regard to case, picks the
                            // index. For example, "Chalk Pack" matches "chalk" and reads
                            // skuDetails[2]. A header that matches none of the five keywords
                            // leaves priceString empty, so the button reads the unlock title
                            // followed by a space.
                            priceString = when {
                                header.contains("alpha", true) -> {
                                    skuDetails[0].priceText
                                }
                                header.contains("aquarelle", true) -> {
                                    skuDetails[1].priceText
                                }
                                header.contains("chalk", true) -> {
                                    skuDetails[2].priceText
                                }
                                header.contains("cute", true) -> {
                                    skuDetails[3].priceText
                                }
                                header.contains("pixel", true) -> {
                                    skuDetails[4].priceText
                                }
                                else -> {
                                    ""
                                }
                            }
                            // The button text is only set when details exist; with an empty
                            // skuDetails it keeps whatever text it had before.
                            holder.itemView.findViewById<AppCompatButton>(R.id.buyNowChild).text =
                                activity.resources.getString(R.string.title_unlock) + " " + priceString;

                        }

                        holder.itemView.findViewById<ConstraintLayout>(R.id.clSubscriptionChild).visibility =
                            View.VISIBLE;

                        holder.itemView.findViewById<ConstraintLayout>(R.id.layoutItemFooter)
                            .setBackgroundColor(items[position].colorCode)

                        holder.itemView.findViewById<AppCompatButton>(R.id.buyNowChild)
                            .setOnClickListener {
                                val packageName =
                                    items[position].headerName!!.lowercase(Locale.getDefault()).trim()
                                // Headers containing "alpha" use the configured alpha SKU; any
                                // other pack becomes "pack_" plus its name, for example "cute"
                                // gives "pack_cute".
                                var productId: String = if (packageName.contains("alpha")) {
                                    AppConfig.skuAlphaPack;

                                } else {
                                    "pack_$packageName"
                                }
                                activity.purchasePack(productId, packageName)
                            }
                        holder.itemView.findViewById<AppCompatTextView>(R.id.txtSubscriptionChild)
                            .setOnClickListener {
                                val intent = Intent(activity, ProActivity::class.java);
                                activity.startActivity(intent);
                            }


                    } else {
                        // An ad pack shows the watch-ad footer only until its unlock key is true.
                        // After that, like a pack that is neither paid nor ad-based, it hides the
                        // footer.
                        if (items[position].isWatchAd) {
                            if (!(userData.getBoolean(AppConfig.watchAdPackPrefix + items[position].headerName!!
                                    .lowercase(Locale.getDefault()).trim()))
                            ) {
                                holder.itemView.findViewById<ConstraintLayout>(R.id.layoutItemFooter).visibility =
                                    View.VISIBLE;
                                holder.itemView.findViewById<AppCompatButton>(R.id.buyNowChild).text =
                                    activity.resources.getString(R.string.title_watch_ad);
                                holder.itemView.findViewById<ConstraintLayout>(R.id.clSubscriptionChild).visibility =
                                    View.GONE;

                                holder.itemView.findViewById<ConstraintLayout>(R.id.layoutItemFooter)
                                    .setBackgroundColor(items[position].colorCode)

                                holder.itemView.findViewById<AppCompatButton>(R.id.buyNowChild)
                                    .setOnClickListener {
                                        val isInternetConnected: Boolean =
                                            AppConfig.isNetworkAvailable(activity);
                                        // The connection is checked before anything else, so going
                                        // offline shows a snackbar and never opens the progress
                                        // dialog.
                                        if (isInternetConnected) {
                                            unlockWithRewardedAd(
                                                position,
                                                items[position].headerName!!.lowercase(Locale.getDefault())
                                                    .trim()
                                            )
                                            return@setOnClickListener;
                                        } else {
                                            Snackbar.make(
                                                activity.findViewById<ConstraintLayout>(R.id.layoutMain),
                                                activity.getString(R.string.noIntetnet),
                                                Snackbar.LENGTH_SHORT
                                            ).show();
                                        }
                                    }

                            } else {
                                holder.itemView.findViewById<ConstraintLayout>(R.id.layoutItemFooter).visibility =
                                    View.GONE;
                            }
                        } else {
                            holder.itemView.findViewById<ConstraintLayout>(R.id.layoutItemFooter).visibility =
                                View.GONE;
                        }

                    }
                }

                is PromoViewHolder -> {
                    // A null promoAd throws at the !! below; the catch only skips the text and
                    // image, and the click listeners are still attached.
                    val promoAd = items[position].promoAd
                    try {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.textView_promo_title).text =
                            promoAd!!.title
                        holder.itemView.findViewById<AppCompatTextView>(R.id.textView_promo_desc).text =
                            promoAd.discription
                        // The image path is folder_path, then "/128px/", then name;
                        // thumbnail(0.4f) asks Glide for a preview at 40% of the target size while
                        // the full image loads.
                        val builder: RequestBuilder<Drawable> = Glide.with(activity).load(
                            promoAd.icon_banner_image.folder_path + "/" +
                                    "128px" + "/" + promoAd.icon_banner_image.name
                        ).thumbnail(0.4f)
                        builder.apply(RequestOptions().i())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imageView_app_icon))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    holder.itemView.findViewById<AppCompatTextView>(R.id.button_promo_action)
                        .setOnClickListener {
                            try {
                                // A null or empty link sends the user to the Play Store using
                                // pacakge; otherwise the link is opened as a URL.
                                if (promoAd!!.link == null || promoAd.link
                                        .isEmpty()
                                ) {
                                    AppConfig.openPlayStore(activity, promoAd.pacakge)
                                    return@setOnClickListener;
                                }
                                AppConfig.openUrl(activity, promoAd.link);
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    holder.itemView.findViewById<AppCompatImageView>(R.id.imageViewCancelPromo)
                        .setOnClickListener {
                            try {
                                // The promo's close icon starts the purchase of the "removead"
                                // product instead of hiding the card.
                                activity.purchaseProduct("removead");
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface OnMoreClickListener {
        fun onMoreClick(position: Int);
    }

    /**
     * onBindViewHolder has no branch for this type, so these rows show their layout exactly as
     * inflated.
     */
    private inner class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Owns one frame list and one FrameAdapter for its whole life; rebinding swaps the list
     * contents but never the adapter or the grid's layout manager.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var frameItems: ArrayList<FrameItem> = ArrayList()
        private var frameAdapter: FrameAdapter? = null
        /**
         * Stays 0 until onBindViewHolder sets it, so a tap before the first bind reports row 0.
         */
        private var itemPosition = 0

        fun getItemPosition(): Int {
            return itemPosition;
        }

        fun setItemPosition(v: Int) {
            this.itemPosition = v;
        }


        fun getFrameAdapter(): FrameAdapter? {
            return frameAdapter;
        }

        fun getFrameItems(): ArrayList<FrameItem> {
            return frameItems;
        }

        init {
            // Placeholder frames shown until the real ones are bound.
            if (frameItems.size == 0) {
                // Twelve placeholders fill the three rows of the four-column grid, so the row has
                // its full height before real frames arrive.
                for (i in 0 until 12) {
                    frameItems.add(FrameItem(AppConfig.itemTypeEmptyFrame));
                }
            }

            frameAdapter = FrameAdapter(activity, frameItems);
            // Turning off scrolling in both directions keeps the nested grid at full size, so
            // gestures scroll the outer home list instead.
            val layoutManager: RecyclerView.LayoutManager = object : GridLayoutManager(
                activity, 4, RecyclerView.VERTICAL, false
            ) {
                override fun canScrollVertically(): Boolean {
                    return false;
                }

                override fun canScrollHorizontally(): Boolean {
                    return false;
                }
            }

            itemView.findViewById<RecyclerView>(R.id.recyclerViewChild).layoutManager =
                layoutManager;
            itemView.findViewById<RecyclerView>(R.id.recyclerViewChild).setHasFixedSize(true);
            itemView.findViewById<RecyclerView>(R.id.recyclerViewChild).recycledViewPool.clear();
            itemView.findViewById<RecyclerView>(R.id.recyclerViewChild).adapter = frameAdapter;
            frameAdapter!!.notifyDataSetChanged();

            frameAdapter!!.setFrameClickListener(object : FrameAdapter.OnFrameClickListener {
                override fun onFrameClick(framePosition: Int) {
                    // itemClickListener is dereferenced with !!, so the listener has to be set
                    // before any frame can be tapped.
                    if (getItemPosition() >= 0) {
                        itemClickListener!!.onItemClick(getItemPosition(), framePosition);
                    }
                }
            })

            frameAdapter!!.setFrameItemListener(EmptyFrameClickListener())
        }

        /**
         * Adds no members of its own to FrameAdapter.FrameItemListener.
         */
        inner class EmptyFrameClickListener : FrameAdapter.FrameItemListener {}
    }

    private inner class RateBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private inner class PromoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Returns null until showProgressDialog has run; after that it returns the most recently
     * created dialog, even once that dialog has been dismissed.
     */
    fun getProgressDialog(): AlertDialog? {
        return progressDialog
    }
}
