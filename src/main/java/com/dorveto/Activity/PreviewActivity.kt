/*
 * Shows a preview screen whose contents depend on two intent extras: the boolean "isFromSave"
 * chooses between the horizontal scroll strip and a group of image and text views, and the
 * Constants.preview string chooses between drawing the application's cached bitmap into one image
 * view or listing Constants.cachedFiles in a thumbnail RecyclerView. The binding is built lazily
 * on its first access in onCreate, and the toolbar then becomes the action bar with an up button
 * and an empty title. Leaving runs through the up button, an image view wired to the back
 * dispatcher, and onPause, which acts only while finishing.
 */
package com.dorveto.Activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView

import app.adapters2.PreviewThumbAdapter
import app.listeners.BaseShareActivity
import app.ui.ScrollListBinding

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dorveto.Application.MyApplication
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.zipoapps.ads.PhShimmerBannerAdView

import kotlin.LazyThreadSafetyMode

class PreviewActivity : BaseShareActivity() {
    /**
     * Copied from MyApplication.instance.cachedBitmap in onCreate and read only there, to decide
     * between loading it with Glide and showing the error toast.
     */
    var sourceBitmap: Bitmap? = null
    /**
     * Stays null in "workspace" mode; otherwise holds the adapter that lists the thumbnails of
     * Constants.cachedFiles.
     */
    var previewAdapter: PreviewThumbAdapter? = null

    // Inflates the layout and binds its views; fails with the id of the first missing view
    val binding: ScrollListBinding by lazy(LazyThreadSafetyMode.NONE) {
        // Inflated with no parent; the root is attached later by setContentView in onCreate.
        val view = layoutInflater.inflate(2131558436, null, false)
        // Updated before every lookup so that the throw after the block can name the view that was
        // not found.
        var id = 0
        // A null lookup leaves the block through return@bind and falls through to the throw; only
        // when all 22 lookups succeed does the lazy block return a binding.
        run bind@{
            id = 2131361797
            val scrollView = view.findViewById<View>(id) as HorizontalScrollView? ?: return@bind
            id = 2131361986
            // Lookups whose result is not kept only confirm that the view exists; they are not
            // passed into the binding.
            view.findViewById<View>(id) as PhShimmerBannerAdView? ?: return@bind
            id = 2131362025
            view.findViewById<View>(id) as TextView? ?: return@bind
            id = 2131362064
            view.findViewById<View>(id) as ConstraintLayout? ?: return@bind
            id = 2131362249
            view.findViewById<View>(id) as Guideline? ?: return@bind
            id = 2131362250
            view.findViewById<View>(id) as Guideline? ?: return@bind
            id = 2131362289
            view.findViewById<View>(id) as Guideline? ?: return@bind
            id = 2131362290
            view.findViewById<View>(id) as Guideline? ?: return@bind
            id = 2131362291
            view.findViewById<View>(id) as Guideline? ?: return@bind
            id = 2131362292
            view.findViewById<View>(id) as Guideline? ?: return@bind
            id = 2131362328
            val imageView1 = view.findViewById<View>(id) as ImageView? ?: return@bind
            id = 2131362431
            val imageView2 = view.findViewById<View>(id) as ImageView? ?: return@bind
            id = 2131362432
            view.findViewById<View>(id) as ImageView? ?: return@bind
            id = 2131362435
            val imageView3 = view.findViewById<View>(id) as ImageView? ?: return@bind
            id = 2131362483
            view.findViewById<View>(id) as ConstraintLayout? ?: return@bind
            id = 2131362733
            view.findViewById<View>(id) as Guideline? ?: return@bind
            id = 2131362772
            val recyclerView = view.findViewById<View>(id) as RecyclerView? ?: return@bind
            id = 2131362979
            view.findViewById<View>(id) as AppCompatTextView? ?: return@bind
            id = 2131363039
            val toolbar = view.findViewById<View>(id) as Toolbar? ?: return@bind
            id = 2131363082
            val textView1 = view.findViewById<View>(id) as TextView? ?: return@bind
            id = 2131363083
            view.findViewById<View>(id) as TextView? ?: return@bind
            id = 2131363091
            val textView2 = view.findViewById<View>(id) as TextView? ?: return@bind
            // The root is cast, so a root of another type throws ClassCastException instead of the
            // exception below.
            return@lazy ScrollListBinding(
                view as ConstraintLayout,
                scrollView, imageView1, imageView2, imageView3, recyclerView,
                toolbar, textView1, textView2
            )
        }
        // Reached only when a lookup broke out of the bind block.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This first access of binding inflates the layout, and it has to come before
        // setSupportActionBar, which needs the toolbar from the binding.
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        // The non-null assertion holds because setSupportActionBar was just called; presses on the
        // up button arrive in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""

        // getBoolean returns false for an absent key, so a bundle without "isFromSave" gets the
        // same arrangement as a missing bundle.
        if (intent.extras != null) {
            if (intent.extras!!.getBoolean("isFromSave")) {
                binding.imageView2.visibility = View.GONE
                binding.textView1.visibility = View.GONE
                binding.imageView3.visibility = View.GONE
                binding.textView2.visibility = View.GONE
                binding.scrollView.visibility = View.VISIBLE
            } else {
                binding.imageView2.visibility = View.VISIBLE
                binding.textView1.visibility = View.VISIBLE
                binding.imageView3.visibility = View.VISIBLE
                binding.textView2.visibility = View.VISIBLE
                binding.scrollView.visibility = View.GONE
            }
        } else {
            binding.imageView2.visibility = View.VISIBLE
            binding.textView1.visibility = View.VISIBLE
            binding.imageView3.visibility = View.VISIBLE
            binding.textView2.visibility = View.VISIBLE
            binding.scrollView.visibility = View.GONE
        }

        try {
            sourceBitmap = MyApplication.instance.cachedBitmap
            val i = intent.getStringExtra(Constants.preview)
            // The nullable equals returns false for a missing extra, so only a value such as
            // "workspace" or "Workspace" takes this branch.
            if ("workspace".equals(i, ignoreCase = true)) {
                if (sourceBitmap != null) {
                    // Disk caching and centerCrop are applied as two separate RequestOptions
                    // before the image is drawn into imageView3.
                    Glide.with(this)
                        .asDrawable()
                        .load(sourceBitmap)
                        .apply(
                            RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        )
                        .apply(RequestOptions().centerCrop())
                        .into(binding.imageView3)
                }else{
                    Toast.makeText(
                        applicationContext,
                        MyApplication.instance.context!!.getString(R.string.image_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // Any other value, including a missing extra, lists the cached files instead.
                previewAdapter = PreviewThumbAdapter(this@PreviewActivity, Constants.cachedFiles)
                // Tells the RecyclerView that adapter changes do not alter its own size.
                binding.recyclerView.setHasFixedSize(true)
                binding.recyclerView.adapter = previewAdapter
            }

            // Wired inside the try, so an exception thrown earlier in the block leaves this view
            // without a listener.
            binding.imageView1.setOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
        }catch (ex:Exception){
            // Failures are only printed, and the visibility set above stays in place.
            ex.printStackTrace()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without inflating anything, so this method adds no menu items.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            // finish is called, but super still runs and its result is returned.
            finish()
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onPause() {
        super.onPause()
        // isFinishing separates leaving from simply pausing, so the broadcast and the animation
        // happen only on exit.
        if (isFinishing) {
            val intent = intent

            val i = intent.getStringExtra(Constants.preview)
            if ("workspace".equals(i, ignoreCase = true)) {
                if (Constants.isBusy) {
                    // setPackage restricts delivery to receivers in this app; the broadcast is
                    // sent only in "workspace" mode while Constants.isBusy is set.
                    sendBroadcast(Intent().setAction(Constants.imgColorPicker)
                        .setPackage(packageName))
                }

            }

            // Called while finishing, so the slide animation applies to this screen's exit.
            overridePendingTransition(
                R.anim.slide_in_up,
                R.anim.slide_out_down
            )
        }

    }
}
