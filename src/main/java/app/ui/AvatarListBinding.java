/*
 * Holds references to nine views of one screen in final fields: three ConstraintLayouts, five
 * AppCompatImageViews and one CircleImageView. The constructor only assigns them, and getRoot
 * hands back rootLayout as the top view.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class AvatarListBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatImageView iconImage1;

  @NonNull
  public final AppCompatImageView iconImage2;

  @NonNull
  public final AppCompatImageView iconImage3;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final AppCompatImageView iconImage4;

  @NonNull
  public final AppCompatImageView iconImage5;

  @NonNull
  public final ConstraintLayout footerLayout;

  /**
   * Arguments are stored in the order given with no checks. rootLayout, contentLayout and
   * footerLayout share one type, as do the five icon images, so passing two of them in the wrong
   * order still compiles.
   */
  public AvatarListBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull AppCompatImageView iconImage1,
      @NonNull AppCompatImageView iconImage2, @NonNull AppCompatImageView iconImage3,
      @NonNull CircleImageView avatarImage, @NonNull AppCompatImageView iconImage4,
      @NonNull AppCompatImageView iconImage5, @NonNull ConstraintLayout footerLayout) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.iconImage1 = iconImage1;
    this.iconImage2 = iconImage2;
    this.iconImage3 = iconImage3;
    this.avatarImage = avatarImage;
    this.iconImage4 = iconImage4;
    this.iconImage5 = iconImage5;
    this.footerLayout = footerLayout;
  }

  /**
   * Returns the same rootLayout instance on every call and creates nothing.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
