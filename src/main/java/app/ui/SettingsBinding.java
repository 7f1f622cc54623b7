/*
 * Holds the settings screen's views as final fields set once by the constructor: the root, a
 * header icon, nine row layouts, three texts, the toolbar and a divider. The class only stores
 * what the caller passes; it looks nothing up and has no behaviour of its own.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of the settings layout that SettingsActivity uses: the rows, the language, version and
 * premium texts, and the toolbar.
 */
public final class SettingsBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final ConstraintLayout supportLayout;

  @NonNull
  public final ConstraintLayout generalLayout;

  @NonNull
  public final ConstraintLayout rateAppLayout;

  @NonNull
  public final ConstraintLayout premiumLayout;

  @NonNull
  public final ConstraintLayout preferencesLayout;

  @NonNull
  public final ConstraintLayout shareLayout;

  @NonNull
  public final ConstraintLayout faqLayout;

  @NonNull
  public final ConstraintLayout moreLayout;

  @NonNull
  public final ConstraintLayout rateLayout;

  @NonNull
  public final AppCompatTextView languageText;

  @NonNull
  public final AppCompatTextView versionText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView premiumText;

  @NonNull
  public final View divider;

  public SettingsBinding(@NonNull ConstraintLayout root, @NonNull ImageView headerIcon,
      @NonNull ConstraintLayout supportLayout, @NonNull ConstraintLayout generalLayout,
      @NonNull ConstraintLayout rateAppLayout, @NonNull ConstraintLayout premiumLayout,
      @NonNull ConstraintLayout preferencesLayout, @NonNull ConstraintLayout shareLayout,
      @NonNull ConstraintLayout faqLayout, @NonNull ConstraintLayout moreLayout,
      @NonNull ConstraintLayout rateLayout, @NonNull AppCompatTextView languageText,
      @NonNull AppCompatTextView versionText, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView premiumText, @NonNull View divider) {
    this.root = root;
    this.headerIcon = headerIcon;
    this.supportLayout = supportLayout;
    this.generalLayout = generalLayout;
    this.rateAppLayout = rateAppLayout;
    this.premiumLayout = premiumLayout;
    this.preferencesLayout = preferencesLayout;
    this.shareLayout = shareLayout;
    this.faqLayout = faqLayout;
    this.moreLayout = moreLayout;
    this.rateLayout = rateLayout;
    this.languageText = languageText;
    this.versionText = versionText;
    this.toolbar = toolbar;
    this.premiumText = premiumText;
    this.divider = divider;
  }
}
