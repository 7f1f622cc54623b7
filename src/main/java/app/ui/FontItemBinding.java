/*
 * Stores the three views of a font row, as given by the caller, in final fields. Nothing here
 * looks them up or changes them.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Groups the views of one row of the font list (font_item).
 */
public final class FontItemBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout selectedLayout;

  @NonNull
  public final AppCompatTextView fontText;

  public FontItemBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout selectedLayout,
      @NonNull AppCompatTextView fontText) {
    this.root = root;
    this.selectedLayout = selectedLayout;
    this.fontText = fontText;
  }
}
