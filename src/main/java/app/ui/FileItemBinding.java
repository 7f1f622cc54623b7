/*
 * Holds the four views of one saved-works cell, all passed in by the caller. The class only stores
 * them, in fields that cannot be reassigned.
 */
package app.ui;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of one saved-works grid cell (layout file_item), as FileGridAdapter binds them.
 */
public final class FileItemBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final LinearLayout overlay;

  @NonNull
  public final LinearLayout menu;

  public FileItemBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView image,
      @NonNull LinearLayout overlay, @NonNull LinearLayout menu) {
    this.root = root;
    this.image = image;
    this.overlay = overlay;
    this.menu = menu;
  }
}
