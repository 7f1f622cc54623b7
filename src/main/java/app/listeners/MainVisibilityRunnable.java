package app.listeners;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorveto.Activity.MainActivity;
import com.dorveto.R;

/**
 * Lida com a visibilidade da interface do layout de botões e com o ViewPager.
 * 0: Oculta a barra de botões com fade-out.
 * 1: Mostra a barra de botões com fade-in e agenda o timeoutTask após 2 segundos.
 * Outro: Configura o ViewPager e atualiza estados de seleção das abas.
 */
public final class MainVisibilityRunnable implements Runnable {
    public final MainActivity activity;
    public final int mode;

    public MainVisibilityRunnable(MainActivity mainActivity, int n) {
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
                // Failures are printed and swallowed, and the bar may stay visible.
                try {
                    Animation loadAnimation = AnimationUtils.loadAnimation(mainActivity.getActivity(), R.anim.fade_out);
                    mainActivity.getBinding().frameLayout3.startAnimation(loadAnimation);
                    mainActivity.getBinding().frameLayout3.setVisibility(View.GONE);
                    // The overlay is hidden at once, without a fade.
                    mainActivity.getBinding().frameLayout5.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Unlike mode 0, this branch has no try, so an exception reaches the caller of run.
            case 1: {
                int currentTab = MainActivity.initialTab;
                Animation loadAnimation = AnimationUtils.loadAnimation(mainActivity.getActivity(), R.anim.fade_in);
                mainActivity.getBinding().frameLayout3.startAnimation(loadAnimation);
                mainActivity.getBinding().frameLayout3.setVisibility(View.VISIBLE);
                // The Handler uses the calling thread's Looper, so timeoutTask runs there after 2
                // s.
                new Handler().postDelayed(mainActivity.getTimeoutTask(), 2000L);
                break;
            }
            default:
                mainActivity.getBinding().viewPager.setCurrentItem(0, false);
                // Swiping is turned off, so the pager moves only from code.
                mainActivity.getBinding().viewPager.setUserInputEnabled(false);
                mainActivity.setupStatusBar();
                // The tab of page 0 is marked selected and the other cleared, with labels and icons
                // kept in step.
                mainActivity.getBinding().textView4.setSelected(false);
                mainActivity.getBinding().textView3.setSelected(true);
                mainActivity.getBinding().imageView4.setSelected(false);
                mainActivity.getBinding().imageView2.setSelected(true);
                // UiRunnable mode 3 runs 30 ms after the pager and tabs are set.
                new Handler().postDelayed(new UiRunnable(mainActivity, 3), 30L);
                break;
        };
    }
}
