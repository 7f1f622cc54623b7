/*
 * Runs a three-slide onboarding pager with a row of dot indicators and a next button that turns
 * into a start button on the last slide. `slideLayouts` is shared by the adapter, the page
 * listener and `addDots`, so `onCreate` fills it before drawing dots or attaching the adapter.
 * Pressing the button on the last slide hides it and starts `LoadTask`. That task shows a view,
 * waits about a second off the UI thread, then opens `MainActivity` and finishes this activity.
 * System bars are hidden again whenever the window gains focus.
 */
package com.dorveto.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorveto.R;
import com.dorveto.Utils.Constants;

public class WelcomeActivity extends AppCompatActivity {
  public PageAdapter adapter;
  public LinearLayout dotsContainer;
  public TextView[] dots;
  public Button nextButton;
  public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
      // Redraws the dots first so the highlighted dot follows every page change, including swipes.
      WelcomeActivity.this.addDots(i);
      // With three layouts this is index 2: the button shows the start label and fades in, and the
      // dots are hidden.
      if (i == WelcomeActivity.this.slideLayouts.length - 1) {
        WelcomeActivity.this.nextButton.setText(WelcomeActivity.this.getResources().getString(R.string.start));
        WelcomeActivity.this.dotsContainer.setVisibility(4);
        Animation loadAnimation = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.fade_in_animation);
        WelcomeActivity.this.nextButton.startAnimation(loadAnimation);
        WelcomeActivity.this.nextButton.setVisibility(0);
        WelcomeActivity.this.skipButton.setVisibility(8);
      } else {
        WelcomeActivity.this.dotsContainer.setVisibility(0);
        // The fade-out only plays when the button was showing, so moving between earlier slides
        // does not animate a button that is not visible.
        if (WelcomeActivity.this.nextButton.getVisibility() == 0) {
          Animation loadAnimation2 = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.fade_out_animation);
          WelcomeActivity.this.nextButton.startAnimation(loadAnimation2);
          WelcomeActivity.this.nextButton.setVisibility(8);
        }
        WelcomeActivity.this.skipButton.setVisibility(8);
      }
    }
  };
  public ViewPager pager;
  public int[] slideLayouts;
  public Button skipButton;

  /**
   * `onPreExecute` and `onPostExecute` run on the UI thread and `doInBackground` on a worker
   * thread, so the one-second wait does not block the screen.
   */
  public class LoadTask extends AsyncTask<Void, Void, Void> {
    @Override
    public Void doInBackground(Void... voidArr) {
      try {
        Thread.sleep(1000);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    public void onPostExecute(Void voidR) {
      WelcomeActivity.this.openMain();
    }

    @Override
    public void onPreExecute() {
      // Makes a view visible before the wait begins.
      WelcomeActivity.this.findViewById(2131362516).setVisibility(0);
    }
  }

  public class PageAdapter extends PagerAdapter {
    public LayoutInflater inflater;

    public PageAdapter() {
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
      viewGroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
      return WelcomeActivity.this.slideLayouts.length;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
      this.inflater = (LayoutInflater) WelcomeActivity.this.getSystemService("layout_inflater");
      View inflate = this.inflater.inflate(WelcomeActivity.this.slideLayouts[i], viewGroup, false);
      viewGroup.addView(inflate);
      return inflate;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
      return view == obj;
    }
  }

  public final void addDots(int i) {
    // Rebuilds every dot from scratch on each call, discarding the previous row.
    this.dots = new TextView[this.slideLayouts.length];
    int[] intArray = getResources().getIntArray(R.array.array_dot_active);
    int[] intArray2 = getResources().getIntArray(R.array.array_dot_inactive);
    this.dotsContainer.removeAllViews();
    for (int i2 = 0; i2 < this.dots.length; i2++) {
      this.dots[i2] = new TextView(this);
      this.dots[i2].setText(Html.fromHtml("&#8226;"));
      this.dots[i2].setTextSize(30.0f);
      // Both colour arrays are indexed by the selected page, so each must have an entry at every
      // page index.
      this.dots[i2].setTextColor(intArray2[i]);
      this.dotsContainer.addView(this.dots[i2]);
    }
    if (this.dots.length > 0) {
      this.dots[i].setTextColor(intArray[i]);
    }
  }

  public final int getNextPosition(int i) {
    // Adds the offset to the current page; from the last page, index 2, adding 1 gives 3, which is
    // not below the slide count.
    return this.pager.getCurrentItem() + i;
  }

  public final void hideSystemUi() {
    getWindow().getDecorView().setSystemUiVisibility(5894);
  }

  public final void openMain() {
    // `finish` follows so the welcome screen does not stay behind `MainActivity`. Passing 0 and 0
    // to `overridePendingTransition` switches without a transition animation.
    startActivity(new Intent(this, MainActivity.class).addFlags(335544320));
    finish();
    overridePendingTransition(0, 0);
  }

  public final void setTransparentStatusBar() {
    // `setStatusBarColor` exists only from API 21, hence the guard; colour 0 is fully transparent.
    if (Build.VERSION.SDK_INT >= 21) {
      Window window = getWindow();
      window.addFlags(Integer.MIN_VALUE);
      window.setStatusBarColor(0);
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow().getDecorView().setSystemUiVisibility(1280);
    }
    setContentView(R.layout.activity_welcome);
    this.pager = (ViewPager) findViewById(2131362763);
    this.dotsContainer = (LinearLayout) findViewById(2131362333);
    this.skipButton = (Button) findViewById(2131361916);
    this.nextButton = (Button) findViewById(2131361914);
    // Must be set before `addDots(0)` and before the adapter is attached, since both read its
    // length.
    this.slideLayouts = new int[]{R.layout.layout_slide_one, R.layout.layout_slide_two, R.layout.layout_slide_three};
    // Draws the dots for page 0 up front, because `onPageSelected` does not fire for the initial
    // page.
    addDots(0);
    setTransparentStatusBar();
    this.adapter = new PageAdapter();
    this.pager.setAdapter(this.adapter);
    this.pager.addOnPageChangeListener(this.pageChangeListener);
    this.skipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
    this.nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (Constants.AppUtils.INSTANCE.isClickAllowed()) {
          // Past the last slide, the button is hidden and LoadTask opens the main screen.
          // isClickAllowed filters repeated taps.
          int nextPosition = WelcomeActivity.this.getNextPosition(1);
          if (nextPosition < WelcomeActivity.this.slideLayouts.length) {
            WelcomeActivity.this.pager.setCurrentItem(nextPosition);
            return;
          }
          WelcomeActivity.this.nextButton.setVisibility(8);
          new LoadTask().execute(new Void[0]);
        }
      }
    });
  }

  @Override
  public void onWindowFocusChanged(boolean z) {
    super.onWindowFocusChanged(z);
    // Reapplies the system UI flags each time the window regains focus.
    if (z) {
      hideSystemUi();
    }
  }
}
