/*
 * Keeps the four views of a language row as final fields, exactly as the caller passes them in. It
 * does no lookup and holds no other state.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of one row of the language list: the row, its radio mark, its name and its divider.
 */
public final class LanguageItemBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView radioBtn;

  @NonNull
  public final AppCompatTextView languageText;

  @NonNull
  public final View divider;

  public LanguageItemBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView radioBtn,
      @NonNull AppCompatTextView languageText, @NonNull View divider) {
    this.root = root;
    this.radioBtn = radioBtn;
    this.languageText = languageText;
    this.divider = divider;
  }
}
