/*
 * Shows a four-page intro pager under a collapsing toolbar, with a subtitle and a "next" text that
 * opens MainActivity. onCreate inflates the layout through the lazy binding and fills a titles
 * list and a drawable list in matching order. It then passes the drawables to HowToPagerAdapter,
 * which inflates one page per drawable and loads it with Glide. Page changes go to a
 * HowToPageChangeListener built with this activity. The toolbar's back arrow and the icon both
 * finish the activity.
 */
package com.dorveto.Activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import app.listeners.BaseShareActivity
import app.listeners.HowToPageChangeListener
import app.ui.ViewPagerToolbarBinding
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.dorveto.R
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.request.RequestOptions

class HowToActivity : BaseShareActivity() {

    companion object {
        const val defaultValue = 0
    }

    /**
     * Every required child is looked up, and the first missing one throws with its resource name.
     * Only six of the found views go into the binding; the rest are checked for presence only. The
     * root must be a ConstraintLayout, or the cast throws.
     */
    val binding: ViewPagerToolbarBinding by lazy(LazyThreadSafetyMode.NONE) {
        val view = layoutInflater.inflate(R.layout.view_pager_toolbar, null, false)

        // Reports the first required child view that the layout lacks.
        fun missingView(id: Int): Nothing = throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(id)
        )

        view.findViewById<View>(R.id.appBarLayout) as AppBarLayout?
            ?: missingView(R.id.appBarLayout)
        val titleText = view.findViewById<View>(R.id.titleText) as TextView?
            ?: missingView(R.id.titleText)
        view.findViewById<View>(R.id.collapsingToolbarLayout) as CollapsingToolbarLayout?
            ?: missingView(R.id.collapsingToolbarLayout)
        view.findViewById<View>(R.id.coordinatorLayout) as CoordinatorLayout?
            ?: missingView(R.id.coordinatorLayout)
        view.findViewById<View>(R.id.guideline) as Guideline?
            ?: missingView(R.id.guideline)
        view.findViewById<View>(R.id.guidelineBottom) as Guideline?
            ?: missingView(R.id.guidelineBottom)
        view.findViewById<View>(R.id.guidelineEnd) as Guideline?
            ?: missingView(R.id.guidelineEnd)
        view.findViewById<View>(R.id.guidelineStart) as Guideline?
            ?: missingView(R.id.guidelineStart)
        view.findViewById<View>(R.id.guidelineTop) as Guideline?
            ?: missingView(R.id.guidelineTop)
        val iconImage = view.findViewById<View>(R.id.iconImage) as ImageView?
            ?: missingView(R.id.iconImage)
        val subtitleText = view.findViewById<View>(R.id.subtitleText) as AppCompatTextView?
            ?: missingView(R.id.subtitleText)
        view.findViewById<View>(R.id.textView) as AppCompatTextView?
            ?: missingView(R.id.textView)
        val toolbar = view.findViewById<View>(R.id.toolbar) as Toolbar?
            ?: missingView(R.id.toolbar)
        val viewPager = view.findViewById<View>(R.id.viewPager) as ViewPager?
            ?: missingView(R.id.viewPager)
        ViewPagerToolbarBinding(view as ConstraintLayout, titleText, iconImage, subtitleText, toolbar, viewPager)
    }

    /**
     * Index i here matches page i and iconResIds[i], because both lists are filled in the same
     * order below.
     */
    val titles = ArrayList<String>()
    private val iconResIds = ArrayList<Int>()

    private lateinit var adapter: HowToPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.rootView)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setTitle("")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        binding.toolbar.setNavigationOnClickListener(View.OnClickListener { finish() })
        binding.iconImage.setOnClickListener(View.OnClickListener { finish() })


            try {
                // The lists are cleared before refilling, so each holds exactly four entries in
                // page order.
                titles.clear()
                iconResIds.clear()

                titles.add(getString(R.string.strDescription))
                titles.add(getString(R.string.humanistic_quotes))
                titles.add(getString(R.string.sh_peh))
                titles.add(getString(R.string.fl))

                iconResIds.add(R.drawable.intro1)
                iconResIds.add(R.drawable.intro2)
                iconResIds.add(R.drawable.intro3)
                iconResIds.add(R.drawable.intro4)
                // The adapter keeps this same list object, not a copy, so its page count is
                // iconResIds.size, which is 4 here.
                adapter = HowToPagerAdapter(activity, iconResIds)
                binding.viewPager.setAdapter(adapter)
                binding.viewPager.addOnPageChangeListener(HowToPageChangeListener(this))
                // Page 0 is shown first, so the subtitle starts with titles[0].
                binding.subtitleText.setText(titles[0])
                binding.titleText.setText(getString(R.string.next))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

       // MainActivity is started without finishing this activity, so Back returns to the intro.
       binding.titleText.setOnClickListener(View.OnClickListener { startActivity(Intent(this, MainActivity::class.java)) })
    }

    inner class HowToPagerAdapter(
        private val activity: AppCompatActivity,
        imageResIds: ArrayList<Int>
    ) :
        PagerAdapter() {
        private val images: List<Int> = imageResIds

        override fun getCount(): Int {
            return images.size
        }

        /**
         * The page is inflated with attachToRoot false and then added by hand. Its root view is
         * returned as the page key, which isViewFromObject and destroyItem rely on.
         */
        override fun instantiateItem(pager: ViewGroup, i: Int): Any {
            val view = LayoutInflater.from(activity).inflate(R.layout.vp_pager_snippet, pager, false)
            val image = view.findViewById<View>(R.id.image) as AppCompatImageView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.image)
                )
            val layout = view as LinearLayout
            try {
                // Glide loads the drawable asynchronously, fitted inside the view. If the call
                // throws, the error is only logged and the page is still added, blank.
                Glide.with(activity).load(images[i])
                    .apply(RequestOptions().fitCenter())
                    .into(image)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            pager.addView(layout)
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The cast matches the LinearLayout returned by instantiateItem.
            container.removeView(obj as LinearLayout)
        }

        /**
         * View does not override equals, so this compares identity with the key returned by
         * instantiateItem.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }
    }
}
