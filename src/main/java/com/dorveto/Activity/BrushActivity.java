/*
 * Lets the user pick a brush hue by touching a horizontal bar: each touch position becomes a hue,
 * which moves a cursor over the bar and recolors a preview box and the cursor tint. The shared
 * `hsv` array and `alpha` hold the current colour, and `resetColor` must run in `onCreate` before
 * any touch so that saturation, value and alpha are set. Only the hue slot of `hsv` is changed
 * afterwards, so saturation and value stay as `resetColor` set them.
 */
package com.dorveto.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dorveto.R;

public class BrushActivity extends AppCompatActivity implements View.OnTouchListener {
  public int alpha;
  /**
   * Starts at -1 but is overwritten by `resetColor` during `onCreate`.
   */
  public int color = -1;
  public LinearLayout colorPreview;
  public ImageView hueBar;
  public ImageView hueCursor;
  public RelativeLayout hueContainer;
  /**
   * Hue, saturation and value in slots 0, 1 and 2; only slot 0 changes after reset.
   */
  public final float[] hsv = new float[3];

  public final void setListeners() {
    this.hueBar.setOnTouchListener(this);
  }

  public final void findViews() {
    this.hueContainer = findViewById(2131362515);
    this.hueCursor = findViewById(2131362320);
    this.hueBar = findViewById(2131362321);
    this.colorPreview = findViewById(2131362517);
  }

  public final int currentColor() {
    // Masking with 0xFFFFFF drops the alpha from the HSV conversion, and `alpha` is shifted into
    // the top byte instead; for red with alpha 255 this yields 0xFFFF0000.
    return Color.HSVToColor(this.hsv) & 16777215 | this.alpha << 24;
  }

  public final float getHue() {
    return this.hsv[0];
  }

  public final void resetColor() {
    this.color = Color.RED;
    Color.colorToHSV(this.color, this.hsv);
    this.alpha = Color.alpha(this.color);
  }

  public final void setHue(float f) {
    this.hsv[0] = f;
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_brush);
    findViews();
    resetColor();
    setListeners();
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // Touches other than down, move and up are not consumed.
    if (motionEvent.getAction() != MotionEvent.ACTION_MOVE && motionEvent.getAction() != MotionEvent.ACTION_DOWN && motionEvent.getAction() != MotionEvent.ACTION_UP) {
      return false;
    }
    float x = motionEvent.getX();
    if (x < 0.0f) {
      x = 0.0f;
    }
    // An x at or past the right edge is pulled just inside, giving a hue slightly above 0 instead
    // of a negative one.
    if (x > ((float) view.getMeasuredWidth())) {
      x = ((float) view.getMeasuredWidth()) - 0.001f;
    }
    // Hue runs from 360 at the left edge of the bar down to 0 at the right edge
    float measuredWidth = 360.0f - 360.0f / ((float) view.getMeasuredWidth()) * x;
    // At x = 0 the formula gives 360, which is folded to 0 so hue stays in [0, 360); e.g. width
    // 300 and x 150 give 360 - 1.2 * 150 = 180.
    if (measuredWidth == 360.0f) {
      measuredWidth = 0.0f;
    }
    setHue(measuredWidth);
    updateCursor();
    this.colorPreview.setBackgroundColor(currentColor());
    this.hueCursor.setColorFilter(currentColor());
    return true;
  }

  public void updateCursor() {
    // Inverse of the touch mapping: with width 300 and hue 180 the cursor sits at 300 - 180 * 300
    // / 360 = 150.
    float measuredWidth = ((float) this.hueBar.getMeasuredWidth()) - ((getHue() * ((float) this.hueBar.getMeasuredWidth())) / 360.0f);
    // Hue 0 maps to the right edge, but it is moved to the left edge, matching how the touch
    // handler folds 360 to 0.
    if (measuredWidth == ((float) this.hueBar.getMeasuredWidth())) {
      measuredWidth = 0.0f;
    }
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.hueCursor.getLayoutParams();
    // Centres the cursor on the position by subtracting half its width, which is halved as an int
    // before flooring; the container's left padding is removed because the margin is measured
    // inside that padding.
    layoutParams.leftMargin = (int) ((((double) (this.hueBar.getLeft() + measuredWidth)) - Math.floor((double) (this.hueCursor.getMeasuredWidth() / 2))) - ((double) this.hueContainer.getPaddingLeft()));
    this.hueCursor.setLayoutParams(layoutParams);
  }
}
