/*
 * Performs one of four main-screen UI steps when run, chosen by the mode passed to the
 * constructor. Modes 1 and 2 fade frameLayout2 out or in, and mode 2 also schedules the activity's
 * refresh task two seconds later. Mode 0 posts a UiRunnable in mode 0 to rootLayout. Any other
 * mode runs a MainTabRunnable in mode 2 on the UI thread, but only if the pager adapter is set.
 */
package app.listeners;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorveto.Activity.MainActivity;
import com.dorveto.R;

/**
 * Lida com animações da tela principal.
 * 0: Agenda um UiRunnable no mainLayout.
 * 1: Oculta o messageLayout com fade-out.
 * 2: Mostra o noticeLayout com fade-in e agenda o refreshTask após 2 segundos.
 * Outro: Se houver pagerAdapter, executa um MainTabRunnable na thread de UI.
 */
public final class MainAnimationRunnable implements Runnable {
    public final MainActivity activity;
    public final int mode;

    public MainAnimationRunnable(MainActivity mainActivity, int n) {
        this.mode = n;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int n = this.mode;
        MainActivity mainActivity = this.activity;
        switch (n) {
            case 0: {
                int currentTab = MainActivity.initialTab;
                // Posting defers UiRunnable to a later pass of the UI thread's message queue.
                mainActivity.getBinding().rootLayout.post(new UiRunnable(mainActivity, 0));
                break;
            }
            case 1: {
                int currentTab = MainActivity.initialTab;
                try {
                    Animation loadAnimation = AnimationUtils.loadAnimation(mainActivity.getActivity(), R.anim.fade_out);
                    mainActivity.getBinding().frameLayout2.startAnimation(loadAnimation);
                    mainActivity.getBinding().frameLayout2.setVisibility(View.GONE);
                } catch (Exception e) {
                    // A failure while loading the animation or touching the binding is only
                    // printed, and the layout may keep its old visibility.
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                int currentTab = MainActivity.initialTab;
                try {
                    Animation loadAnimation = AnimationUtils.loadAnimation(mainActivity.getActivity(), R.anim.fade_in);
                    mainActivity.getBinding().frameLayout2.startAnimation(loadAnimation);
                    mainActivity.getBinding().frameLayout2.setVisibility(View.VISIBLE);
                    // This handler uses the calling thread's Looper, which must exist.
                    new Handler().postDelayed(mainActivity.getRefreshTask(), 2000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                if (mainActivity.getPagerAdapter() != null) {
                    mainActivity.getActivity().runOnUiThread(new MainTabRunnable(mainActivity, 2));
                }
                break;
        };
    }
}
