/*
 * Holds thirty-two views of one screen as public final fields so callers can reach each one
 * directly. Among them are an AppBarLayout with a CollapsingToolbarLayout and Toolbar, a
 * CoordinatorLayout, a FloatingActionButton, a ViewPager2, and groups of layouts, images and
 * texts. The single constructor copies each argument into its matching field and does nothing
 * else. There is no getRoot accessor, so callers read the top view through rootLayout.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ProfileScreenBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * containerLayout1 to 3, contentLayout1 to 3 and rootLayout are all ConstraintLayout: seven
   * arguments of one type spread across the constructor. A swapped pair among them compiles and
   * shows up only at runtime as the wrong view.
   */
  @NonNull
  public final ConstraintLayout containerLayout1;

  @NonNull
  public final ConstraintLayout containerLayout2;

  @NonNull
  public final ConstraintLayout containerLayout3;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FloatingActionButton floatingButton;

  /**
   * The five FrameLayouts come as one consecutive run of arguments, frameLayout1 through
   * frameLayout5 in that order, so position is the only thing that tells them apart.
   */
  @NonNull
  public final FrameLayout frameLayout1;

  @NonNull
  public final FrameLayout frameLayout2;

  @NonNull
  public final FrameLayout frameLayout3;

  @NonNull
  public final FrameLayout frameLayout4;

  @NonNull
  public final FrameLayout frameLayout5;

  @NonNull
  public final ConstraintLayout contentLayout1;

  @NonNull
  public final ConstraintLayout contentLayout2;

  /**
   * imageView1 to imageView6 are six consecutive AppCompatImageView arguments. Their numbers give
   * the only order, so call sites must stay in step when one is added or removed.
   */
  @NonNull
  public final AppCompatImageView imageView1;

  @NonNull
  public final AppCompatImageView imageView2;

  @NonNull
  public final AppCompatImageView imageView3;

  @NonNull
  public final AppCompatImageView imageView4;

  @NonNull
  public final AppCompatImageView imageView5;

  @NonNull
  public final AppCompatImageView imageView6;

  @NonNull
  public final ConstraintLayout contentLayout3;

  /**
   * textView1 to textView4 accept any TextView, so an AppCompatTextView meant for titleText1 or
   * titleText2 also fits these slots without a compile error. The reverse does not hold, because
   * the title slots require AppCompatTextView.
   */
  @NonNull
  public final TextView textView1;

  @NonNull
  public final AppCompatTextView titleText1;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final AppCompatTextView titleText2;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * dividerView1 and dividerView2 are typed as plain View and are the last two arguments, so any
   * view at all is accepted for them.
   */
  @NonNull
  public final View dividerView1;

  @NonNull
  public final View dividerView2;

  /**
   * The argument order is fixed and must match the call site exactly. Because every field is final
   * and assigned only here, a view cannot be replaced later; a new binding must be built instead.
   */
  public ProfileScreenBinding(@NonNull ConstraintLayout rootLayout, @NonNull AppBarLayout appBar,
      @NonNull ConstraintLayout containerLayout1, @NonNull ConstraintLayout containerLayout2,
      @NonNull ConstraintLayout containerLayout3, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton floatingButton,
      @NonNull FrameLayout frameLayout1, @NonNull FrameLayout frameLayout2,
      @NonNull FrameLayout frameLayout3, @NonNull FrameLayout frameLayout4,
      @NonNull FrameLayout frameLayout5, @NonNull ConstraintLayout contentLayout1,
      @NonNull ConstraintLayout contentLayout2, @NonNull AppCompatImageView imageView1,
      @NonNull AppCompatImageView imageView2, @NonNull AppCompatImageView imageView3,
      @NonNull AppCompatImageView imageView4, @NonNull AppCompatImageView imageView5,
      @NonNull AppCompatImageView imageView6, @NonNull ConstraintLayout contentLayout3,
      @NonNull TextView textView1, @NonNull AppCompatTextView titleText1,
      @NonNull Toolbar toolbar, @NonNull TextView textView2, @NonNull TextView textView3,
      @NonNull TextView textView4, @NonNull AppCompatTextView titleText2,
      @NonNull ViewPager2 viewPager, @NonNull View dividerView1, @NonNull View dividerView2) {
    // Assignments follow argument order one to one. @NonNull is only an annotation, so a null
    // passed in is stored as is rather than rejected here.
    this.rootLayout = rootLayout;
    this.appBar = appBar;
    this.containerLayout1 = containerLayout1;
    this.containerLayout2 = containerLayout2;
    this.containerLayout3 = containerLayout3;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinatorLayout = coordinatorLayout;
    this.floatingButton = floatingButton;
    this.frameLayout1 = frameLayout1;
    this.frameLayout2 = frameLayout2;
    this.frameLayout3 = frameLayout3;
    this.frameLayout4 = frameLayout4;
    this.frameLayout5 = frameLayout5;
    this.contentLayout1 = contentLayout1;
    this.contentLayout2 = contentLayout2;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.contentLayout3 = contentLayout3;
    this.textView1 = textView1;
    this.titleText1 = titleText1;
    this.toolbar = toolbar;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.titleText2 = titleText2;
    this.viewPager = viewPager;
    this.dividerView1 = dividerView1;
    this.dividerView2 = dividerView2;
  }
}
