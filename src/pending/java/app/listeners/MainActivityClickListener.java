package app.listeners;

import android.view.View;

import com.dorveto.Activity.MainActivity;

/**
 * Click handler that only reads a static field on each click.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int currentTab = MainActivity.initialTab;
    }
}
