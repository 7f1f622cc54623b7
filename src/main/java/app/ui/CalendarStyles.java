package app.ui;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class CalendarStyles {

  public final FrameLayout yearStyle;
  public final AppCompatTextView dayStyle;
  public final ConstraintLayout selectedDayStyle;
  public final ConstraintLayout invalidDayStyle;
  public final AppCompatTextView rangeStyle;
  public final AppCompatTextView todayStyle;
  public final AppCompatTextView selectedYearStyle;
  public final RecyclerView rangeFillPaint;
  // The tip frame that DispatchRunnable fades out; the same view as yearStyle.
  public final FrameLayout multiView;

  // Holds view references in the same fields; the first layout is not kept.
  public CalendarStyles(ConstraintLayout layout, FrameLayout frameLayout, ConstraintLayout layout1,
      ConstraintLayout layout2, AppCompatTextView text1, RecyclerView recyclerView,
      AppCompatTextView text2, AppCompatTextView text3, AppCompatTextView text4) {
    this.yearStyle = frameLayout;
    this.multiView = frameLayout;
    this.selectedDayStyle = layout1;
    this.invalidDayStyle = layout2;
    this.rangeStyle = text1;
    // rangeFillPaint holds the grid RecyclerView and dayStyle holds the last text view.
    this.rangeFillPaint = recyclerView;
    this.todayStyle = text2;
    this.selectedYearStyle = text3;
    this.dayStyle = text4;
  }
}
