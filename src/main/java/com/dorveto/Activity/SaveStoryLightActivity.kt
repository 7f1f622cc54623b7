/*
 * Shows a saved image, whose path comes from the "image" extra, in a circular view, together with
 * five icons: one returns to the home screen and the others pass imagePath to the Instagram,
 * WhatsApp, Facebook or system share helpers inherited from BaseShareActivity. onCreate builds the
 * lazy binding, increments two counters kept in storeUserData, loads the image with Glide, makes
 * the icons visible with this activity as their click listener, and finally calls showHappyMoment.
 * Every click goes through onClick, which first checks Constants.AppUtils.isClickAllowed and then
 * dispatches by view id.
 */
package com.dorveto.Activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import app.listeners.BaseShareActivity
import app.ui.AppSingleton
import app.ui.AvatarListBinding

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.zipoapps.ads.PhShimmerBannerAdView
import com.zipoapps.premiumhelper.PremiumHelper

import de.hdodenhof.circleimageview.CircleImageView

import kotlin.LazyThreadSafetyMode

/**
 * Implementing View.OnClickListener lets a single onClick serve all five icons.
 */
class SaveStoryLightActivity : BaseShareActivity(),View.OnClickListener {
    // Inflates the layout and binds its views; fails with the id of the first missing view
    val binding: AvatarListBinding by lazy(LazyThreadSafetyMode.NONE) {
        // Inflated with no parent; setContentView attaches the root in onCreate.
        val view = layoutInflater.inflate(2131558439, null, false)
        var id = 0
        run bind@{
            id = 2131361984
            // Lookups whose result is not kept only confirm that the view exists.
            view.findViewById<View>(id) as PhShimmerBannerAdView? ?: return@bind
            id = 2131362058
            val contentLayout = view.findViewById<View>(id) as ConstraintLayout? ?: return@bind
            id = 2131362075
            view.findViewById<View>(id) as ConstraintLayout? ?: return@bind
            id = 2131362108
            view.findViewById<View>(id) as ConstraintLayout? ?: return@bind
            id = 2131362116
            view.findViewById<View>(id) as ConstraintLayout? ?: return@bind
            id = 2131362297
            view.findViewById<View>(id) as Guideline? ?: return@bind
            id = 2131362349
            val iconImage1 = view.findViewById<View>(id) as AppCompatImageView? ?: return@bind
            id = 2131362358
            val iconImage2 = view.findViewById<View>(id) as AppCompatImageView? ?: return@bind
            id = 2131362361
            val iconImage3 = view.findViewById<View>(id) as AppCompatImageView? ?: return@bind
            id = 2131362373
            val avatarImage = view.findViewById<View>(id) as CircleImageView? ?: return@bind
            id = 2131362382
            val iconImage4 = view.findViewById<View>(id) as AppCompatImageView? ?: return@bind
            id = 2131362389
            val iconImage5 = view.findViewById<View>(id) as AppCompatImageView? ?: return@bind
            id = 2131362437
            view.findViewById<View>(id) as AppCompatImageView? ?: return@bind
            id = 2131362486
            view.findViewById<View>(id) as ConstraintLayout? ?: return@bind
            // The root is used twice, as both the binding root and footerLayout, which the share
            // calls receive.
            val layoutSave = view as ConstraintLayout
            return@lazy AvatarListBinding(
                layoutSave, contentLayout, iconImage1, iconImage2,
                iconImage3, avatarImage, iconImage4, iconImage5, layoutSave
            )
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Assigned in onCreate and read by every share branch of onClick; if the extras bundle is
     * missing, it is never assigned and reading it throws UninitializedPropertyAccessException.
     */
    lateinit var imagePath: String

    init {
        // Makes sure the shared instance exists
        if (AppSingleton.instance == null) {
            AppSingleton.instance = AppSingleton()
        }
        // The assertion only confirms the instance exists; its value is discarded.
        AppSingleton.instance!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // putInt takes the value first and the key second, so each opening raises saveCount by
        // one, for example from 4 to 5; showRemoveAd is counted the same way.
        storeUserData.putInt(storeUserData.getInt(Constants.saveCount) + 1, Constants.saveCount)
        storeUserData.putInt(storeUserData.getInt(Constants.showRemoveAd) + 1, Constants.showRemoveAd)
        // The empty listener makes contentLayout clickable, so it consumes clicks that would
        // otherwise pass to the views behind it.
        binding.contentLayout.setOnClickListener { _: View? -> }

        try {
            // A null bundle throws here and is caught by the outer catch, so no image is loaded.
            val extras = intent.extras!!
            // A missing "image" key yields an empty path.
            imagePath = extras.getString("image", "")
            // The inner try keeps a Glide failure apart from a failure to read the extras; both
            // are only printed.
            try {
                Glide.with(activity).load(imagePath)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(binding.avatarImage)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        binding.apply {

            avatarImage.visibility = View.VISIBLE
            iconImage4.visibility = View.VISIBLE
            iconImage5.visibility = View.VISIBLE
            iconImage2.visibility = View.VISIBLE
            iconImage3.visibility = View.VISIBLE

            // Every icon shares this activity's onClick, which tells them apart by id.
            iconImage1.setOnClickListener(this@SaveStoryLightActivity)
            iconImage3.setOnClickListener(this@SaveStoryLightActivity)
            iconImage5.setOnClickListener(this@SaveStoryLightActivity)
            iconImage2.setOnClickListener(this@SaveStoryLightActivity)
            iconImage4.setOnClickListener(this@SaveStoryLightActivity)

        }

        Log.d("SaveStoryLightActivity", String.format("onHappyMoment: Activity=%s", activity.javaClass.simpleName))
        // Runs after the views are set up, at the end of every onCreate.
        PremiumHelper.getInstance().showHappyMoment(activity)
    }

    override fun onClick(view: View?) {

        // When isClickAllowed returns false, the click is dropped without any feedback.
        if (Constants.AppUtils.isClickAllowed()) {

            // The when branches compare against the binding's view ids at runtime, so a view with
            // none of these five ids does nothing.
            when (view!!.id) {
                binding.iconImage1.id -> {
                    // Both broadcasts go only to this package, the home-open one before
                    // kill-workspace, and only then does this screen finish.
                    sendBroadcast(Intent().setAction(Constants.appHomeOpen)
                        .setPackage(packageName))
                    sendBroadcast(Intent().setAction(Constants.killWorkspace)
                        .setPackage(packageName))
                    finish()
                }

                binding.iconImage3.id-> {
                    // Each share helper receives footerLayout, the same view as the binding root,
                    // along with imagePath.
                    shareToInstagram(
                        binding.footerLayout,
                        imagePath
                    )
                }

                binding.iconImage5.id -> {
                    shareToWhatsApp(
                        binding.footerLayout,
                        imagePath
                    )
                }

                // The Facebook helper also receives the app name string.
                binding.iconImage2.id -> shareToFacebook(
                    binding.footerLayout,
                    getString(R.string.app_name), imagePath
                )

                binding.iconImage4.id -> {
                    shareToSystem(
                        binding.footerLayout,
                        imagePath
                    )
                }

            }
        }

    }
}
