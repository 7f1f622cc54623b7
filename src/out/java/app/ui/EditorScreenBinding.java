/*
 * Holds sixty-one views of one screen in public final fields. They include layout containers, a
 * ColorSeekBar and two HSLColorPickerSeekBars, four TextStickerViews, a CustomImageView,
 * horizontal and vertical dash views, four RecyclerViews, icons, titles and a Toolbar. The single
 * constructor copies each argument into the field of the same name, in declaration order, and does
 * nothing else. No accessor exists, so callers use rootLayout as the top view and reach every
 * other view through its own field. Since the fields are final, replacing a view means building a
 * new binding.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorveto.View.ColorSeekBar;
import com.dorveto.View.CustomImageView;
import com.dorveto.View.HorizontalDashView;
import com.dorveto.View.VerticalDashView;
import com.dorveto.colorpicker.hsl.HSLColorPickerSeekBar;
import com.dorveto.stickertext.TextStickerView;

public final class EditorScreenBinding {
  /**
   * rootLayout is one of twelve ConstraintLayout arguments. The others are containerLayout1 to 5,
   * bottomPanel, toolPanel and sectionLayout1 to 4, and any of them fits any of these slots at
   * compile time.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final ConstraintLayout containerLayout1;

  @NonNull
  public final ConstraintLayout containerLayout2;

  @NonNull
  public final ConstraintLayout containerLayout3;

  @NonNull
  public final ConstraintLayout containerLayout4;

  @NonNull
  public final ConstraintLayout containerLayout5;

  /**
   * colorSeekBar has a type that no other argument shares, so a misplaced argument here is a
   * compile error, unlike the numbered groups.
   */
  @NonNull
  public final ColorSeekBar colorSeekBar;

  /**
   * frameLayout1 to frameLayout6 arrive as six consecutive arguments right after colorSeekBar, and
   * the number in each name is the only thing that distinguishes them.
   */
  @NonNull
  public final FrameLayout frameLayout1;

  @NonNull
  public final FrameLayout frameLayout2;

  @NonNull
  public final FrameLayout frameLayout3;

  @NonNull
  public final FrameLayout frameLayout4;

  @NonNull
  public final FrameLayout frameLayout5;

  @NonNull
  public final FrameLayout frameLayout6;

  /**
   * recyclerView1 sits apart from recyclerView2 to 4, which come later, after stickerView1. All
   * four share the RecyclerView type, so the numbering must stay in step with the call site.
   */
  @NonNull
  public final RecyclerView recyclerView1;

  /**
   * imageView and toolImage are typed ImageView, so any of the seven AppCompatImageView icons
   * would also be accepted there without error.
   */
  @NonNull
  public final ImageView imageView;

  /**
   * iconImage1 to iconImage7 are seven consecutive AppCompatImageView arguments, told apart only
   * by position.
   */
  @NonNull
  public final AppCompatImageView iconImage1;

  @NonNull
  public final AppCompatImageView iconImage2;

  @NonNull
  public final AppCompatImageView iconImage3;

  @NonNull
  public final AppCompatImageView iconImage4;

  @NonNull
  public final AppCompatImageView iconImage5;

  @NonNull
  public final AppCompatImageView iconImage6;

  @NonNull
  public final AppCompatImageView iconImage7;

  /**
   * linearLayout1 and linearLayout2 share the LinearLayout type with toolLayout1 to 6, eight
   * arguments in all. The two groups are separated only by toolImage, bottomPanel, relativeLayout1
   * and toolPanel.
   */
  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ImageView toolImage;

  @NonNull
  public final ConstraintLayout bottomPanel;

  /**
   * relativeLayout1 and relativeLayout2 are the only RelativeLayout arguments and lie far apart in
   * the list, yet swapping them still compiles.
   */
  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final ConstraintLayout toolPanel;

  @NonNull
  public final LinearLayout toolLayout1;

  @NonNull
  public final LinearLayout toolLayout2;

  @NonNull
  public final LinearLayout toolLayout3;

  @NonNull
  public final LinearLayout toolLayout4;

  @NonNull
  public final LinearLayout toolLayout5;

  @NonNull
  public final LinearLayout toolLayout6;

  @NonNull
  public final ConstraintLayout sectionLayout1;

  @NonNull
  public final ConstraintLayout sectionLayout2;

  @NonNull
  public final ConstraintLayout sectionLayout3;

  @NonNull
  public final ConstraintLayout sectionLayout4;

  /**
   * stickerView1 to 4 are all TextStickerView but are not adjacent. stickerView1 precedes
   * recyclerView2, stickerView2 and stickerView3 follow customImage, and stickerView4 is the very
   * last argument.
   */
  @NonNull
  public final TextStickerView stickerView1;

  @NonNull
  public final RecyclerView recyclerView2;

  @NonNull
  public final RecyclerView recyclerView3;

  @NonNull
  public final RecyclerView recyclerView4;

  /**
   * hueSeekBar and saturationSeekBar are adjacent arguments of the same HSLColorPickerSeekBar
   * type, so their order is checked only by position.
   */
  @NonNull
  public final HSLColorPickerSeekBar hueSeekBar;

  @NonNull
  public final HSLColorPickerSeekBar saturationSeekBar;

  @NonNull
  public final CustomImageView customImage;

  @NonNull
  public final TextStickerView stickerView2;

  @NonNull
  public final TextStickerView stickerView3;

  @NonNull
  public final RelativeLayout relativeLayout2;

  /**
   * titleText1 to titleText4 are four consecutive AppCompatTextView arguments.
   */
  @NonNull
  public final AppCompatTextView titleText1;

  @NonNull
  public final AppCompatTextView titleText2;

  @NonNull
  public final AppCompatTextView titleText3;

  @NonNull
  public final AppCompatTextView titleText4;

  /**
   * dividerView1 to 4 are typed as plain View, so any view fits these slots. dividerView1 is
   * separated from the other three by horizontalDash and verticalDash.
   */
  @NonNull
  public final View dividerView1;

  @NonNull
  public final HorizontalDashView horizontalDash;

  @NonNull
  public final VerticalDashView verticalDash;

  @NonNull
  public final View dividerView2;

  @NonNull
  public final View dividerView3;

  @NonNull
  public final View dividerView4;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextStickerView stickerView4;

  public EditorScreenBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatButton actionButton, @NonNull ConstraintLayout containerLayout1,
      @NonNull ConstraintLayout containerLayout2, @NonNull ConstraintLayout containerLayout3,
      @NonNull ConstraintLayout containerLayout4, @NonNull ConstraintLayout containerLayout5,
      @NonNull ColorSeekBar colorSeekBar, @NonNull FrameLayout frameLayout1,
      @NonNull FrameLayout frameLayout2, @NonNull FrameLayout frameLayout3,
      @NonNull FrameLayout frameLayout4, @NonNull FrameLayout frameLayout5,
      @NonNull FrameLayout frameLayout6, @NonNull RecyclerView recyclerView1,
      @NonNull ImageView imageView, @NonNull AppCompatImageView iconImage1,
      @NonNull AppCompatImageView iconImage2, @NonNull AppCompatImageView iconImage3,
      @NonNull AppCompatImageView iconImage4, @NonNull AppCompatImageView iconImage5,
      @NonNull AppCompatImageView iconImage6, @NonNull AppCompatImageView iconImage7,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout linearLayout2,
      @NonNull ImageView toolImage, @NonNull ConstraintLayout bottomPanel,
      @NonNull RelativeLayout relativeLayout1, @NonNull ConstraintLayout toolPanel,
      @NonNull LinearLayout toolLayout1, @NonNull LinearLayout toolLayout2,
      @NonNull LinearLayout toolLayout3, @NonNull LinearLayout toolLayout4,
      @NonNull LinearLayout toolLayout5, @NonNull LinearLayout toolLayout6,
      @NonNull ConstraintLayout sectionLayout1, @NonNull ConstraintLayout sectionLayout2,
      @NonNull ConstraintLayout sectionLayout3, @NonNull ConstraintLayout sectionLayout4,
      @NonNull TextStickerView stickerView1, @NonNull RecyclerView recyclerView2,
      @NonNull RecyclerView recyclerView3, @NonNull RecyclerView recyclerView4,
      @NonNull HSLColorPickerSeekBar hueSeekBar, @NonNull HSLColorPickerSeekBar saturationSeekBar,
      @NonNull CustomImageView customImage, @NonNull TextStickerView stickerView2,
      @NonNull TextStickerView stickerView3, @NonNull RelativeLayout relativeLayout2,
      @NonNull AppCompatTextView titleText1, @NonNull AppCompatTextView titleText2,
      @NonNull AppCompatTextView titleText3, @NonNull AppCompatTextView titleText4,
      @NonNull View dividerView1, @NonNull HorizontalDashView horizontalDash,
      @NonNull VerticalDashView verticalDash, @NonNull View dividerView2,
      @NonNull View dividerView3, @NonNull View dividerView4, @NonNull Toolbar toolbar,
      @NonNull TextStickerView stickerView4) {
    // Each assignment mirrors one argument in order, and none is transformed or checked. Adding a
    // view means adding a field, a parameter and a line here together.
    this.rootLayout = rootLayout;
    this.actionButton = actionButton;
    this.containerLayout1 = containerLayout1;
    this.containerLayout2 = containerLayout2;
    this.containerLayout3 = containerLayout3;
    this.containerLayout4 = containerLayout4;
    this.containerLayout5 = containerLayout5;
    this.colorSeekBar = colorSeekBar;
    this.frameLayout1 = frameLayout1;
    this.frameLayout2 = frameLayout2;
    this.frameLayout3 = frameLayout3;
    this.frameLayout4 = frameLayout4;
    this.frameLayout5 = frameLayout5;
    this.frameLayout6 = frameLayout6;
    this.recyclerView1 = recyclerView1;
    this.imageView = imageView;
    this.iconImage1 = iconImage1;
    this.iconImage2 = iconImage2;
    this.iconImage3 = iconImage3;
    this.iconImage4 = iconImage4;
    this.iconImage5 = iconImage5;
    this.iconImage6 = iconImage6;
    this.iconImage7 = iconImage7;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.toolImage = toolImage;
    this.bottomPanel = bottomPanel;
    this.relativeLayout1 = relativeLayout1;
    this.toolPanel = toolPanel;
    this.toolLayout1 = toolLayout1;
    this.toolLayout2 = toolLayout2;
    this.toolLayout3 = toolLayout3;
    this.toolLayout4 = toolLayout4;
    this.toolLayout5 = toolLayout5;
    this.toolLayout6 = toolLayout6;
    this.sectionLayout1 = sectionLayout1;
    this.sectionLayout2 = sectionLayout2;
    this.sectionLayout3 = sectionLayout3;
    this.sectionLayout4 = sectionLayout4;
    this.stickerView1 = stickerView1;
    this.recyclerView2 = recyclerView2;
    this.recyclerView3 = recyclerView3;
    this.recyclerView4 = recyclerView4;
    this.hueSeekBar = hueSeekBar;
    this.saturationSeekBar = saturationSeekBar;
    this.customImage = customImage;
    this.stickerView2 = stickerView2;
    this.stickerView3 = stickerView3;
    this.relativeLayout2 = relativeLayout2;
    this.titleText1 = titleText1;
    this.titleText2 = titleText2;
    this.titleText3 = titleText3;
    this.titleText4 = titleText4;
    this.dividerView1 = dividerView1;
    this.horizontalDash = horizontalDash;
    this.verticalDash = verticalDash;
    this.dividerView2 = dividerView2;
    this.dividerView3 = dividerView3;
    this.dividerView4 = dividerView4;
    this.toolbar = toolbar;
    this.stickerView4 = stickerView4;
  }
}
