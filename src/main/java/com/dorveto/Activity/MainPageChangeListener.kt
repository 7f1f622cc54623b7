/*
 * Updates the main screen header when the pager changes page. Page 0 shows the app title and shows
 * textView1 only for users with an active purchase. Page 1 shows the templates title and asks the
 * gallery fragment for any storage permissions that are missing. On every page change, including
 * to other pages, the gallery at index 1 has its selection cleared.
 */
package com.dorveto.Activity

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.dorveto.Application.MyApplication
import com.dorveto.R
import com.dorveto.Utils.PermissionHelper
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.photos.GalleryFragment2

class MainPageChangeListener(private val mainActivity: MainActivity) :
    ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        if (position == 0) {
            // Page 0 is the only page that sets headerExtraView; the header action view's
            // visibility there follows hasActivePurchase() on every selection.
            mainActivity.binding.titleText1.text = "StoryLight"
            if (com.zipoapps.premiumhelper.PremiumHelper.getInstance().hasActivePurchase()) {
                mainActivity.binding.textView1.visibility = View.VISIBLE
            } else {
                mainActivity.binding.textView1.visibility = View.GONE
            }
            mainActivity.binding.imageView1.visibility = View.GONE
        } else if (position == 1) {
            mainActivity.binding.titleText1.text =
                MyApplication.instance.context!!.getString(R.string.tv_templates)
            // The permission check needs an attached fragment, because requireContext throws
            // otherwise. The result comes back to the fragment with request code 99.
            val galleryFragment = mainActivity.pagerAdapter!!.fragments[position]
            if (galleryFragment is GalleryFragment2) {
                if (galleryFragment.activity != null) {
                    // Ask for the storage permissions as soon as one of them is missing
                    if (!PermissionHelper.getStoragePermissions()
                            .all { ContextCompat.checkSelfPermission(galleryFragment.requireContext(), it) == PackageManager.PERMISSION_GRANTED }
                    ) {
                        galleryFragment.requestPermissions(
                            PermissionHelper.getStoragePermissions().toTypedArray(),
                            99
                        )
                    }
                }
            }
            mainActivity.binding.textView1.visibility = View.GONE
        }
        // Index 1 is read whichever page was selected, so leaving the gallery also drops its
        // selection.
        val galleryFragment = mainActivity.pagerAdapter!!.fragments[1]
        if (galleryFragment is GalleryFragment2) {
            galleryFragment.clearSelection()
        }
    }

}
