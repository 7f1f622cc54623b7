/*
 * Pairs a LinearLayout container with a TouchImageView in final fields; the constructor stores
 * both as given, and getRoot returns the container.
 */
package app.ui;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dorveto.View.TouchImageView;

public final class ImageZoomBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TouchImageView touchImage;

  public ImageZoomBinding(@NonNull LinearLayout container, @NonNull TouchImageView touchImage) {
    this.container = container;
    this.touchImage = touchImage;
  }

  @NonNull
  public LinearLayout getRoot() {
    return container;
  }
}
