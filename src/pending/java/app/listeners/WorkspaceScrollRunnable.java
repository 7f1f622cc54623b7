package app.listeners;

import com.dorveto.Activity.WorkSpaceActivity;

/**
 * Rola a lista de itens até a posição indicada.
 */
public final class WorkspaceScrollRunnable implements Runnable {

    public final WorkSpaceActivity activity;
    public final int position;

    public WorkspaceScrollRunnable(WorkSpaceActivity workSpaceActivity, int n) {
        this.activity = workSpaceActivity;
        this.position = n;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Jumps straight to the position without a smooth scroll.
        this.activity.getBinding().itemsRecyclerView.scrollToPosition(this.position);
    }
}
