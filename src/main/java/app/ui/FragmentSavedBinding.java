/*
 * Keeps the saved-works screen's views as final fields, set once by the constructor.
 * HideTipScrollListener hides tipLayout through them when the list scrolls.
 */
package app.ui;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/** Views of layout fragment_saved that GalleryFragment2 uses. */
public final class FragmentSavedBinding {

  public final FrameLayout tipLayout;
  public final AppCompatTextView tipText;
  public final ConstraintLayout emptyLayout;
  public final ConstraintLayout accessLayout;
  public final AppCompatTextView accessText;
  public final AppCompatTextView emptyTitle;
  public final AppCompatTextView emptyText;
  public final RecyclerView recyclerView;

  // The first layout is not kept.
  public FragmentSavedBinding(ConstraintLayout layout, FrameLayout tipLayout, ConstraintLayout emptyLayout,
      ConstraintLayout accessLayout, AppCompatTextView accessText, RecyclerView recyclerView,
      AppCompatTextView emptyTitle, AppCompatTextView emptyText, AppCompatTextView tipText) {
    // The arguments are positional, and four of them are AppCompatTextView: accessText,
    // emptyTitle, emptyText, and tipText last. Swapping two of those compiles and silently binds
    // the wrong views.
    this.tipLayout = tipLayout;
    this.emptyLayout = emptyLayout;
    this.accessLayout = accessLayout;
    this.accessText = accessText;
    this.recyclerView = recyclerView;
    this.emptyTitle = emptyTitle;
    this.emptyText = emptyText;
    this.tipText = tipText;
  }
}
