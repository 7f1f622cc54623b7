/*
 * Stores the web screen's views as final fields set by the constructor: the page, its progress
 * bar, the offline layout and its retry button, the title and the toolbar. The class keeps no
 * other state and looks nothing up.
 */
package app.ui;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of the web view layout: the page, its progress bar, the offline view with its retry
 * button, the title and the toolbar.
 */
public final class WebViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatButton retryButton;

  @NonNull
  public final LinearLayout noInternetLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webView;

  public WebViewBinding(@NonNull ConstraintLayout root, @NonNull AppCompatButton retryButton,
      @NonNull LinearLayout noInternetLayout, @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView titleText, @NonNull Toolbar toolbar, @NonNull WebView webView) {
    this.root = root;
    this.retryButton = retryButton;
    this.noInternetLayout = noInternetLayout;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.webView = webView;
  }
}
