package app.ui;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Groups the views of a search bar layout. rootLayout and containerLayout share a type, so their
 * order in the constructor matters.
 */
public final class SearchBarBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatEditText searchField;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ConstraintLayout containerLayout;

  public SearchBarBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatEditText searchField, @NonNull LinearLayout buttonLayout,
      @NonNull ConstraintLayout containerLayout) {
    this.rootLayout = rootLayout;
    this.searchField = searchField;
    this.buttonLayout = buttonLayout;
    this.containerLayout = containerLayout;
  }
}
