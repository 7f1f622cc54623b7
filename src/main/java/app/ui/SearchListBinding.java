/*
 * Gathers twelve views of one screen in final fields: an AppBarLayout, a CollapsingToolbarLayout
 * and a Toolbar, an AppCompatEditText, two icons, a LinearLayout, a ProgressBar, a RecyclerView
 * and a title text. The constructor stores each argument in its field and nothing more. No getRoot
 * is defined, so the top view is read from rootLayout.
 */
package app.ui;

import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class SearchListBinding {
  /**
   * rootLayout and contentLayout are both ConstraintLayout, passed as the first and tenth
   * arguments, so swapping them at the call site still compiles.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final AppCompatEditText searchField;

  /**
   * iconImage1 and iconImage2 are adjacent AppCompatImageView arguments, and their order at the
   * call site is the only thing that tells them apart.
   */
  @NonNull
  public final AppCompatImageView iconImage1;

  @NonNull
  public final AppCompatImageView iconImage2;

  /**
   * emptyLayout, progressBar and recyclerView are held side by side, but this class sets no
   * visibility on any of them; callers decide which one shows.
   */
  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final Toolbar toolbar;

  public SearchListBinding(@NonNull ConstraintLayout rootLayout, @NonNull AppBarLayout appBar,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull AppCompatEditText searchField,
      @NonNull AppCompatImageView iconImage1, @NonNull AppCompatImageView iconImage2,
      @NonNull LinearLayout emptyLayout, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout contentLayout,
      @NonNull AppCompatTextView titleText, @NonNull Toolbar toolbar) {
    this.rootLayout = rootLayout;
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.searchField = searchField;
    this.iconImage1 = iconImage1;
    this.iconImage2 = iconImage2;
    this.emptyLayout = emptyLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }
}
