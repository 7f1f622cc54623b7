/*
 * Builds a settings screen made of clickable rows. A lazily built binding looks up every view the
 * layout must have and throws if one is absent. onCreate reads the binding first, sets up the
 * toolbar with an up arrow, fills the language label from PreferenceStore and attaches a listener
 * to each row. Premium state is read from PremiumHelper in both onCreate and onResume, so the
 * premium row hides or shows, and its label changes, each time the screen comes back to the front.
 */
package com.dorveto.Activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import app.listeners.BaseShareActivity
import app.listeners.FaqSupportClickListener
import app.listeners.HowToShareClickListener
import app.listeners.RatePromptClickListener
import app.listeners.LanguageFeedbackClickListener
import app.listeners.PolicyPremiumClickListener
import app.ui.SettingsBinding
import com.google.android.material.appbar.AppBarLayout
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.Utils.PreferenceStore
import com.zipoapps.ads.PhShimmerBannerAdView
import com.zipoapps.premiumhelper.PremiumHelper

class SettingsActivity : BaseShareActivity() {

    companion object {
        /**
         * Passed as the second argument to the click listeners and as the first argument to
         * PreferenceStore.putInt; the listeners also receive the literal 1.
         */
        const val NO_INDEX = 0
    }

    // Inflates the layout and looks up its views; a missing view ends in an exception naming its id.
    val binding: SettingsBinding by lazy(LazyThreadSafetyMode.NONE) {
        // LazyThreadSafetyMode.NONE takes no lock, so the first read must happen on the UI thread;
        // the setContentView call in onCreate is that read and triggers this inflation.
        val view = layoutInflater.inflate(2131558442, null, false)
        // id always holds the id of the lookup in progress, so when a lookup returns null and the
        // run block exits early, the message below names that view.
        var id = 2131361951
        // Lookups whose result is dropped are presence checks only: the binding keeps no reference
        // to those views, but it still fails to build without them.
        run findViews@{
            view.findViewById<View>(id) as AppBarLayout? ?: return@findViews
            id = 2131361984
            view.findViewById<View>(id) as PhShimmerBannerAdView? ?: return@findViews
            // The inflated root is cast without a null check, so a layout whose root is not a
            // ConstraintLayout throws ClassCastException here rather than the message below.
            val root = view as ConstraintLayout
            id = 2131362307
            view.findViewById<View>(id) as Guideline? ?: return@findViews
            id = 2131362357
            view.findViewById<View>(id) as AppCompatImageView? ?: return@findViews
            id = 2131362368
            view.findViewById<View>(id) as AppCompatImageView? ?: return@findViews
            id = 2131362369
            view.findViewById<View>(id) as AppCompatImageView? ?: return@findViews
            id = 2131362371
            view.findViewById<View>(id) as AppCompatImageView? ?: return@findViews
            id = 2131362382
            view.findViewById<View>(id) as AppCompatImageView? ?: return@findViews
            id = 2131362385
            view.findViewById<View>(id) as AppCompatImageView? ?: return@findViews
            id = 2131362387
            view.findViewById<View>(id) as AppCompatImageView? ?: return@findViews
            id = 2131362397
            view.findViewById<View>(id) as AppCompatImageView? ?: return@findViews
            id = 2131362425
            val headerIcon = view.findViewById<View>(id) as ImageView? ?: return@findViews
            id = 2131362502
            val supportLayout = view.findViewById<View>(id) as ConstraintLayout? ?: return@findViews
            id = 2131362515
            val generalLayout = view.findViewById<View>(id) as ConstraintLayout? ?: return@findViews
            id = 2131362517
            val rateAppLayout = view.findViewById<View>(id) as ConstraintLayout? ?: return@findViews
            id = 2131362518
            val premiumLayout = view.findViewById<View>(id) as ConstraintLayout? ?: return@findViews
            id = 2131362521
            val preferencesLayout = view.findViewById<View>(id) as ConstraintLayout? ?: return@findViews
            id = 2131362522
            val shareLayout = view.findViewById<View>(id) as ConstraintLayout? ?: return@findViews
            id = 2131362525
            val faqLayout = view.findViewById<View>(id) as ConstraintLayout? ?: return@findViews
            id = 2131362526
            val moreLayout = view.findViewById<View>(id) as ConstraintLayout? ?: return@findViews
            id = 2131362530
            val rateLayout = view.findViewById<View>(id) as ConstraintLayout? ?: return@findViews
            id = 2131362963
            val languageText = view.findViewById<View>(id) as AppCompatTextView? ?: return@findViews
            id = 2131362972
            view.findViewById<View>(id) as AppCompatTextView? ?: return@findViews
            id = 2131362970
            val versionText = view.findViewById<View>(id) as AppCompatTextView? ?: return@findViews
            id = 2131362971
            view.findViewById<View>(id) as AppCompatTextView? ?: return@findViews
            id = 2131363040
            val toolbar = view.findViewById<View>(id) as Toolbar? ?: return@findViews
            id = 2131363069
            val premiumText = view.findViewById<View>(id) as AppCompatTextView? ?: return@findViews
            id = 2131363115
            val divider = view.findViewById<View>(id) as View? ?: return@findViews
            // Arguments are positional and must follow the SettingsBinding constructor order;
            // swapping two views of the same type would still compile but attach listeners to the
            // wrong rows.
            return@lazy SettingsBinding(
                root, headerIcon, supportLayout, generalLayout, rateAppLayout, premiumLayout,
                preferencesLayout, shareLayout, faqLayout, moreLayout, rateLayout,
                languageText, versionText, toolbar, premiumText, divider
            )
        }
        // Reached only when a lookup above returned null; id still holds that lookup's id.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }


    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(binding.root)
        // storeUserData is assigned here, before its first use on the next line and in the
        // language label below.
        storeUserData = PreferenceStore(activity)
        storeUserData.putInt(NO_INDEX, Constants.consumeCount)
        setSupportActionBar(binding.toolbar)
        // The !! holds because setSupportActionBar on the line above installed the toolbar as the
        // action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""
        binding.languageText.setText(storeUserData.getString(Constants.defaultLanguageName))
        // Any exception while attaching listeners is printed and the rest of the block is skipped,
        // so later rows get no listener but the screen stays open.
        try {
            // Each of the five listener classes is attached to two views, once with NO_INDEX and
            // once with 1; for example, RatePromptClickListener goes on rateLayout with 0 and on
            // rateAppLayout with 1.
            binding.rateLayout.setOnClickListener(RatePromptClickListener(this, NO_INDEX))

            binding.headerIcon.setOnClickListener(HowToShareClickListener(this, NO_INDEX))

            binding.faqLayout.setOnClickListener(FaqSupportClickListener(this, 1))
            binding.generalLayout.setOnClickListener(LanguageFeedbackClickListener(this, NO_INDEX))
            binding.moreLayout.setOnClickListener(PolicyPremiumClickListener(this, NO_INDEX))
            binding.rateAppLayout.setOnClickListener(RatePromptClickListener(this, 1))

            binding.shareLayout.setOnClickListener(HowToShareClickListener(this, 1))

            binding.supportLayout.setOnClickListener(FaqSupportClickListener(this, NO_INDEX))

            binding.preferencesLayout.setOnClickListener(LanguageFeedbackClickListener(this, 1))
            binding.premiumLayout.setOnClickListener(PolicyPremiumClickListener(this, 1))
            // Hidden when the premium purchase is active; onResume sets the same visibility again.
            binding.premiumLayout.visibility = if (PremiumHelper.getInstance().hasActivePurchase()) View.GONE else View.VISIBLE
            storeUserData.getInt(Constants.storeLang)
            // The version label takes its color from R.color.white_d, and its text is a fixed
            // string rather than a value read from the package.
            binding.versionText.setTextColor(ContextCompat.getColor(applicationContext, R.color.white_d))
            binding.versionText.text = "v8.3.14"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * This runs on every resume, so the premium row and its text follow any change in the premium state made
     * while another screen was in front.
     */
    public override fun onResume() {
        if (PremiumHelper.getInstance().hasActivePurchase()) {
            binding.premiumLayout.visibility = View.GONE
        } else {
            binding.premiumLayout.visibility = View.VISIBLE
        }
        // With an active purchase the row is GONE and its label is go_ad_free; without one the row
        // is VISIBLE and shows watch_ad_free.
        binding.premiumText.text = getString(
            if (PremiumHelper.getInstance().hasActivePurchase()) R.string.go_ad_free
            else R.string.watch_ad_free
        )
        super.onResume()
    }

    /**
     * No menu is inflated, so returning true only marks an empty options menu as ready to show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * android.R.id.home is the up arrow enabled in onCreate; tapping it finishes this screen, and
     * the item is still passed on to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
