package app.listeners;

import android.view.View;

import com.dorveto.Activity.WorkSpaceActivity;

/**
 * Click handler that only reads a static field on each click.
 */
public final class WorkspaceClickListener implements View.OnClickListener {
    public WorkspaceClickListener() {
    }

    @Override
    public final void onClick(View view) {
        boolean blendMode = WorkSpaceActivity.isBlendMode;
    }
}
