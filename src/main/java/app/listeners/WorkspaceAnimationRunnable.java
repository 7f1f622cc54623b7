/*
 * Performs one of three workspace UI transitions when run, chosen by the constructor's mode. Mode
 * 1 fades out and hides alertLayout, and mode 0 does the same to toastLayout. Any other mode ends
 * loading: it hides progressLayout and editModeView, shows the three toolbars, the options layout
 * and the sticker, shape and layers views, and fades the toolbars and options layout in. The two
 * fade-out modes print and swallow exceptions, while the default mode lets them propagate to the
 * caller.
 */
package app.listeners;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorveto.Activity.WorkSpaceActivity;
import com.dorveto.R;

/**
 * Tipo de animação para a UI.
 * 0: Oculta o toastLayout com fade-out.
 * 1: Oculta o alertLayout com fade-out.
 * Outro: Oculta o progressLayout e exibe as barras com animação de opacidade de 0 a 1.
 */
public final class WorkspaceAnimationRunnable implements Runnable {
    public final WorkSpaceActivity activity;
    public final int mode;

    public WorkspaceAnimationRunnable(WorkSpaceActivity workSpaceActivity, int n) {
        this.mode = n;
        this.activity = workSpaceActivity;
    }

    @Override
    public final void run() {
        int n = this.mode;
        WorkSpaceActivity activity = this.activity;
        // Case order has no effect; modes 1 and 0 differ only in which layout they hide.
        switch (n) {
            case 1: {
                boolean blendMode = WorkSpaceActivity.isBlendMode;
                try {
                    Animation loadAnimation = AnimationUtils.loadAnimation(activity.getActivity(), R.anim.fade_out);
                    activity.getBinding().alertLayout.startAnimation(loadAnimation);
                    activity.getBinding().alertLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    // An exception here is only printed, so the alert may stay visible if the
                    // animation fails to load.
                    e.printStackTrace();
                }
                break;
            }
            case 0:
            {
                boolean blendMode = WorkSpaceActivity.isBlendMode;
                try {
                    Animation loadAnimation = AnimationUtils.loadAnimation(activity.getActivity(), R.anim.fade_out);
                    activity.getBinding().toastLayout.startAnimation(loadAnimation);
                    activity.getBinding().toastLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
            {
            boolean blendMode = WorkSpaceActivity.isBlendMode;
            // Visibility is set before the fade starts, so the animated views are already shown
            // when the animation begins.
            activity.getBinding().progressLayout.setVisibility(View.GONE);
            activity.getBinding().topToolbar.setVisibility(View.VISIBLE);
            activity.getBinding().bottomToolbar.setVisibility(View.VISIBLE);
            activity.getBinding().sideToolbar.setVisibility(View.VISIBLE);
            activity.getBinding().optionsLayout.setVisibility(View.VISIBLE);
            // A reopened work (isEdit) has loaded: its layers show again and the edit view goes.
            activity.getBinding().editModeView.setVisibility(View.GONE);
            activity.getBinding().frameStickerView.setVisibility(View.VISIBLE);
            activity.getBinding().stickerLayout.setVisibility(View.VISIBLE);
            activity.getBinding().layersLayout.setVisibility(View.VISIBLE);
            activity.getBinding().shapeStickerView.setVisibility(View.VISIBLE);
            // One AlphaAnimation object, from fully transparent to opaque over 260 ms, is started
            // on all four views so they fade in together.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(260L);
            activity.getBinding().topToolbar.startAnimation(alphaAnimation);
            activity.getBinding().bottomToolbar.startAnimation(alphaAnimation);
            activity.getBinding().sideToolbar.startAnimation(alphaAnimation);
            activity.getBinding().optionsLayout.startAnimation(alphaAnimation);
                break;
            }
        }
    }
}
