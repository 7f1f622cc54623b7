package com.dorveto.Activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dorveto.R
import com.dorveto.Utils.CoroutineAsyncTask
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

import app.highlight.base.BaseBillingActivity

class HomeActivity : BaseBillingActivity(){
lateinit var dotsIndicator : SpringDotsIndicator
lateinit var pagerAdapter: LayoutPagerAdapter
lateinit var layouts: IntArray
lateinit var loadingLayout: RelativeLayout
lateinit var btn_next: Button
var splashTask: SplashTask? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        layouts =
            intArrayOf(R.layout.help_slide_5,R.layout.help_slide_6,R.layout.help_slide_7)

        currentActivity().runOnUiThread(Runnable {
            val viewPager: ViewPager = findViewById(R.id.view_pager)
            btn_next = findViewById(R.id.nextButton)
            loadingLayout = findViewById(R.id.loadingLayout)
            dotsIndicator = findViewById(R.id.dotsIndicator)

            btn_next.setOnClickListener {
                if (splashTask == null) {

                    splashTask = SplashTask()
                    splashTask!!.execute()
                }
            }
            pagerAdapter = LayoutPagerAdapter()

            viewPager.adapter = pagerAdapter
            dotsIndicator.setViewPager(viewPager)
            viewPager.addOnPageChangeListener(pageChangeListener)
        })


    }

    var pageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                if (position == layouts.size - 1) {
                    dotsIndicator.setVisibility(View.GONE)
                    // last slide
                    val animFadeIn =
                        AnimationUtils.loadAnimation(this@HomeActivity, R.anim.activity_fadein)
                    btn_next.startAnimation(animFadeIn)
                    btn_next.visibility = View.VISIBLE
                } else {
                    dotsIndicator.setVisibility(View.VISIBLE)
                    if (btn_next.visibility == View.VISIBLE) {
                        val animFadeOut =
                            AnimationUtils.loadAnimation(this@HomeActivity, R.anim.activity_fadeout)
                        btn_next.startAnimation(animFadeOut)
                        btn_next.visibility = View.INVISIBLE
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }

    inner class LayoutPagerAdapter : PagerAdapter() {
        var inflater: LayoutInflater? = null

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            inflater = this@HomeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view: View = inflater!!.inflate(layouts[position], container, false)
            container.addView(view)
            return view
        }

        override fun getCount(): Int {
            return layouts.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as View
            container.removeView(view)
        }
    }

    inner class SplashTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {
            loadingLayout.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                Thread.sleep(1000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(o: Void?) {
            startActivity(Intent(this@HomeActivity, MainActivity::class.java))
            finish()
        }


    }
}
