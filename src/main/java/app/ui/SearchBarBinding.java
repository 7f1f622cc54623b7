package app.ui;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Groups the views of the text editor layout. root and mainLayout share a type, so their order in
 * the constructor matters.
 */
public final class SearchBarBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatEditText editText;

  @NonNull
  public final LinearLayout doneLayout;

  @NonNull
  public final ConstraintLayout mainLayout;

  public SearchBarBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatEditText editText, @NonNull LinearLayout doneLayout,
      @NonNull ConstraintLayout mainLayout) {
    this.root = root;
    this.editText = editText;
    this.doneLayout = doneLayout;
    this.mainLayout = mainLayout;
  }
}
