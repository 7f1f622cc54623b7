package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialCalendar;

import material.Styleables;
import resources.AttributeResolver;
import resources.ColorResources;

public final class CalendarStyles {

  public final Object yearStyle;
  public final Object dayStyle;
  public final Object selectedDayStyle;
  public final Object invalidDayStyle;
  public final Object rangeStyle;
  public final Object todayStyle;
  public final Object selectedYearStyle;
  public final Object rangeFillPaint;

  /**
   * Resolves the calendar style from the theme. When the attribute cannot be resolved,
   * resolveOrThrow is given the MaterialCalendar class name.
   */
  public CalendarStyles(Context context) {
    int calendarStyle =
        AttributeResolver.resolveOrThrow(context, 2130969412, MaterialCalendar.class.getCanonicalName());
    TypedArray a =
        context.obtainStyledAttributes(calendarStyle, Styleables.materialCalendar);
    // Each style is built from its own index in the styleable array. A missing entry yields
    // resource id 0.
    yearStyle =
        com.google.android.material.datepicker.a_2.a(
            context, a.getResourceId(3, 0));
    dayStyle =
        com.google.android.material.datepicker.a_2.a(
            context, a.getResourceId(1, 0));
    selectedDayStyle =
        com.google.android.material.datepicker.a_2.a(
            context, a.getResourceId(2, 0));
    invalidDayStyle =
        com.google.android.material.datepicker.a_2.a(
            context, a.getResourceId(4, 0));
    // The range fill colour is read here, while the array is still open. It is applied to the
    // paint only after the styles are built.
    ColorStateList rangeFillColor =
        ColorResources.getColorStateList(
            context, a, 6);
    rangeStyle =
        com.google.android.material.datepicker.a_2.a(
            context, a.getResourceId(8, 0));
    todayStyle =
        com.google.android.material.datepicker.a_2.a(
            context, a.getResourceId(7, 0));
    selectedYearStyle =
        com.google.android.material.datepicker.a_2.a(
            context, a.getResourceId(9, 0));

    Paint rangeFillPaint = new Paint();
    this.rangeFillPaint = rangeFillPaint;
    // Only the default colour of the state list is used. Colours for other states are ignored.
    rangeFillPaint.setColor(rangeFillColor.getDefaultColor());
    // Recycle must come last, because every read from a precedes it. Reading after recycle is not
    // allowed.
    a.recycle();
  }

  // Holds view references in the same fields; the first layout is not kept.
  public CalendarStyles(ConstraintLayout layout, FrameLayout frameLayout, ConstraintLayout layout1,
      ConstraintLayout layout2, AppCompatTextView text1, RecyclerView recyclerView,
      AppCompatTextView text2, AppCompatTextView text3, AppCompatTextView text4) {
    this.yearStyle = frameLayout;
    this.selectedDayStyle = layout1;
    this.invalidDayStyle = layout2;
    this.rangeStyle = text1;
    // In this form rangeFillPaint holds a RecyclerView and dayStyle holds the last text view. Code
    // that treats these fields as a Paint or a style fails on such an instance.
    this.rangeFillPaint = recyclerView;
    this.todayStyle = text2;
    this.selectedYearStyle = text3;
    this.dayStyle = text4;
  }
}
