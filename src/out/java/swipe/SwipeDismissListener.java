/*
 * Method a does nothing and returns false unless the behavior's s(view) is true. Otherwise it
 * shifts the view one full width sideways, makes it transparent, calls a on the behavior's b field
 * when set, and returns true.
 */
package swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

import q0.g0_2;
import q0.q0_2;

import r0.d_2;

public final class SwipeDismissListener implements d_2 {
    public final SwipeDismissBehavior swipeBehavior;

    public SwipeDismissListener(SwipeDismissBehavior swipeDismissBehavior) {
        this.swipeBehavior = swipeDismissBehavior;
    }

    @Override
    public final boolean a(View view) {
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        boolean canDismiss = swipeDismissBehavior.s(view);
        int offset = 0;
        if (canDismiss) {
            boolean isRtl = false;
            WeakHashMap<View, q0_2> weakHashMap = g0_2.a;
            if (view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                isRtl = true;
            }
            // The shift is negative when d is 0 in right-to-left layout or d is 1 in left-to-right
            // layout, and positive otherwise; a 300-wide view with d 0 in right-to-left moves by
            // -300.
            if ((swipeDismissBehavior.d != 0 || !isRtl) && (swipeDismissBehavior.d != 1 || isRtl)) {
                offset = view.getWidth();
            } else {
                offset = -view.getWidth();
            }
            view.offsetLeftAndRight(offset);
            view.setAlpha(0.0f);
            com.google.android.material.snackbar.f_2 listener = swipeDismissBehavior.b;
            if (listener != null) {
                listener.a(view);
            }
            return true;
        }
        return false;
    }
}
