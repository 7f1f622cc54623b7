/*
 * Holds six views of one screen in final fields set once by the constructor: a title, an icon, a
 * subtitle, a Toolbar and a ViewPager from the androidx.viewpager package. No accessor exists, so
 * callers read rootView directly.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

public final class ViewPagerToolbarBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * titleText is a TextView while subtitleText is an AppCompatTextView. A subtitle view therefore
   * also fits the title slot, but a plain TextView cannot be passed as the subtitle.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  public ViewPagerToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView iconImage, @NonNull AppCompatTextView subtitleText,
      @NonNull Toolbar toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }
}
