/*
 * Stores the image screen's views, passed in by the caller, as final fields: the root, the frame
 * container, the pager, a divider and six image views. Nothing here looks views up or changes
 * them.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Views of ImageActivity's layout, activity_image, that the screen keeps.
 */
public final class ImageActivityBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final AppCompatImageView leftButton;

  @NonNull
  public final AppCompatImageView rightButton;

  @NonNull
  public final AppCompatImageView shareButton;

  @NonNull
  public final AppCompatImageView saveButton;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final AppCompatImageView adBadge;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final View dividerView;

  public ImageActivityBinding(@NonNull ConstraintLayout root, @NonNull FrameLayout frameContainer,
      @NonNull AppCompatImageView leftButton, @NonNull AppCompatImageView rightButton,
      @NonNull AppCompatImageView shareButton, @NonNull AppCompatImageView saveButton,
      @NonNull AppCompatImageView closeButton, @NonNull AppCompatImageView adBadge,
      @NonNull ViewPager2 pager, @NonNull View dividerView) {
    this.root = root;
    this.frameContainer = frameContainer;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.shareButton = shareButton;
    this.saveButton = saveButton;
    this.closeButton = closeButton;
    this.adBadge = adBadge;
    this.pager = pager;
    this.dividerView = dividerView;
  }
}
