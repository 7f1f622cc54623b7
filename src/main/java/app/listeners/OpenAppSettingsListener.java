/*
 * Dialog button handler that opens the system app-details settings screen for this app's own
 * package. It calls RelaunchHelper's resetPremiumStatus just before starting that screen, then
 * cancels the dialog.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorveto.Activity.WorkSpaceActivity;
import com.dorveto.Utils.RelaunchHelper;

/**
 * Listener acionado quando o usuário deseja navegar para a tela de configurações do aplicativo.
 */
public final class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    public final WorkSpaceActivity activity;

    public OpenAppSettingsListener(WorkSpaceActivity workSpaceActivity) {
        this.activity = workSpaceActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        boolean blendMode = WorkSpaceActivity.isBlendMode;
        Context context = this.activity;
        // Uri.fromParts builds a "package:" URI with this app's package name, which selects whose
        // details page opens.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(268435456);
        RelaunchHelper.INSTANCE.resetPremiumStatus();
        context.startActivity(intent);
        // Cancel is skipped when the callback receives a null dialog.
        if (dialogInterface != null) {
            dialogInterface.cancel();
        }
    }
}
