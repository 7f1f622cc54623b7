package app.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Listener que é ativado após o término da digitalização de mídia.
 */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    /**
     * Holds no state, so one instance can serve any number of scans.
     */
    public MediaScanListener() {
    }

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public final void onScanCompleted(String str, Uri uri) {
        // Nenhuma ação necessária após a digitalização.
    }
}
