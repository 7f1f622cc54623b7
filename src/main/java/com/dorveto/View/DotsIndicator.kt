/*
 * Draws a row or column of dot views, one per page of a ViewPager's adapter, and gives the current
 * page's dot its own drawable. The constructor reads sizes, drawables, orientation and gravity
 * from XML attributes and fills in fallbacks. setViewPager stores the pager, rebuilds the dots
 * through refreshDots (which calls addDot once per page) and attaches pageChangeListener. The
 * listener and the data set observer are both built with this view. refreshDots reads the lateinit
 * mViewpager, so setViewPager must run before it.
 */
package com.dorveto.View

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.ViewPager
import com.dorveto.R
import app.main.view.DotsDataSetObserver
import app.main.view.DotsPageChangeListener

class DotsIndicator : LinearLayout {
    /**
     * -1 means no size has been given yet; the constructor replaces any negative value with a 5 dp
     * pixel size.
     */
    var dotWidth = -1
    var dotHeight = -1
    var dotMargin = -1
    var selectedDotRes = 2131231035
    var dotRes = 2131231036
    /**
     * setViewPager resets this to -1 just before the listener is told the current page.
     */
    var selectedPosition = -1

    val pageChangeListener =
        DotsPageChangeListener(this)

    val dataSetObserver: DataSetObserver =
        DotsDataSetObserver(this)

    lateinit var mViewpager: ViewPager

    /**
     * This is the only constructor, so the view can only be built with a non-null attribute set,
     * as during XML inflation.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        context.obtainStyledAttributes(attrs, R.styleable.DotsIndicator).run {
            dotWidth = getDimensionPixelSize(
                R.styleable.DotsIndicator_dotsWidth, -1
            )
            dotHeight = getDimensionPixelSize(
                R.styleable.DotsIndicator_dotsHeight, -1
            )
            dotMargin = getDimensionPixelSize(
                R.styleable.DotsIndicator_dotsMargin, -1
            )
            selectedDotRes = getResourceId(
                R.styleable.DotsIndicator_dotsSelectedDrawable,
                2131231035
            )
            // The unselected drawable defaults to the selected one
            dotRes = getResourceId(
                R.styleable.DotsIndicator_dotsUnselectedDrawable,
                selectedDotRes
            )
            val orientationValue = getInt(
                R.styleable.DotsIndicator_dotsOrientation,
                -1
            )
            orientation = if (orientationValue == 1) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            val gravity = getInt(
                R.styleable.DotsIndicator_dotsGravity, -1
            )
            // A negative or missing gravity attribute falls back to 17.
            setGravity(if (gravity < 0) 17 else gravity)
            recycle()
        }
        // At density 2.0, dpToPx(5f) gives (5 × 2 + 0.5).toInt() = 10 px.
        dotWidth = if (dotWidth < 0) dpToPx(5f)
            .toInt() else dotWidth
        dotHeight = if (dotHeight < 0) dpToPx(5f)
            .toInt() else dotHeight
        dotMargin = if (dotMargin < 0) dpToPx(5f)
            .toInt() else dotMargin
        // A resource id of 0 means no resource, so each drawable falls back again, and dotRes
        // takes the selected drawable while it is still 0.
        selectedDotRes =
            if (selectedDotRes == 0) 2131231036 else selectedDotRes
        dotRes = if (dotRes == 0) selectedDotRes else dotRes
    }

    fun addDot(@DrawableRes drawableRes: Int) {
        val dot = View(context)
        dot.setBackgroundResource(drawableRes)
        // The width and height are passed to addView so the dot gets this layout's params, which
        // the cast below relies on; the same margin is then set on all four sides.
        addView(dot, dotWidth, dotHeight)
        val layoutParams = dot.layoutParams as LayoutParams
        layoutParams.leftMargin = dotMargin
        layoutParams.rightMargin = dotMargin
        layoutParams.topMargin = dotMargin
        layoutParams.bottomMargin = dotMargin
        dot.layoutParams = layoutParams
    }

    fun refreshDots() {
        // The old dots are removed first, so a pager with no adapter or with zero pages leaves the
        // indicator empty.
        removeAllViews()
        val numberOfItems = if (mViewpager.adapter == null) 0 else mViewpager.adapter!!.count
        if (numberOfItems <= 0) {
            return
        }
        val currentItem = mViewpager.currentItem
        var i = 0
        val count = numberOfItems
        // With 4 pages and currentItem 2, dots 0, 1 and 3 use dotRes and dot 2 uses
        // selectedDotRes.
        while (i < count) {
            if (currentItem == i) {
                addDot(selectedDotRes)
            } else {
                addDot(dotRes)
            }
            i++
        }
    }

    fun dpToPx(dp: Float): Int {
        val density = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds a positive value to the nearest pixel: 5 dp at
        // density 1.5 gives 7.5 + 0.5 = 8.
        return (dp * density + 0.5f).toInt()
    }

    fun setViewPager(viewPager: ViewPager) {
        mViewpager = viewPager
        // If the pager has no adapter yet, only the reference is stored and no dots are built.
        if (mViewpager.adapter != null) {
            selectedPosition = -1
            refreshDots()
            // Removing the listener before adding it keeps it from being registered twice when the
            // same pager is set again.
            mViewpager.removeOnPageChangeListener(pageChangeListener)
            mViewpager.addOnPageChangeListener(pageChangeListener)
            // This is called directly so the listener handles the starting page without waiting
            // for a page change.
            pageChangeListener.onPageSelected(mViewpager.currentItem)
        }
    }
}
