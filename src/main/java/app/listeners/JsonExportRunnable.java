/*
 * Saves the workspace activity's current frame as a JSON file under a private app directory, then
 * schedules a workspace action. run first records the given file on the activity. It then makes
 * sure a "json" folder exists inside the directory that getDir returns for the files-dir name,
 * writing an empty .nomedia file only when that folder has to be created. The file name is the
 * color_tutorial string followed by the timestamp and ".json", and saveFrameJson receives its full
 * path.
 */
package app.listeners;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;

import com.dorveto.Activity.WorkSpaceActivity;
import com.dorveto.R;

import java.io.File;
import java.io.FileWriter;

public final class JsonExportRunnable implements Runnable {
    public final WorkSpaceActivity activity;
    public final File file;
    public final long timestamp;

    public JsonExportRunnable(WorkSpaceActivity workSpaceActivity, File file, long timestamp) {
        this.activity = workSpaceActivity;
        this.file = file;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        try {
            WorkSpaceActivity workSpaceActivity = this.activity;
            // outputFile is updated even when a later step throws.
            workSpaceActivity.outputFile = this.file;
            Context context = workSpaceActivity.getActivity();
            ContextWrapper contextWrapper = new ContextWrapper(context);
            File storageDir = contextWrapper.getDir(context.getFilesDir().getName(), 0);

            // Cria a pasta json, se ainda não existir
            File file = new File(storageDir.getAbsolutePath(), "json");
            // When the folder already exists the .nomedia step is skipped, so a deleted .nomedia
            // file is not recreated here.
            if (!file.exists()) {
                file.mkdirs();
                file.mkdir();

                // Cria o arquivo .nomedia para evitar scan de mídia
                File nomediaFile = new File(file, ".nomedia");
                FileWriter nomediaFileWriter = new FileWriter(nomediaFile);
                nomediaFileWriter.flush();
                nomediaFileWriter.close();
            }

            // Obtém o nome do arquivo JSON com base no timestamp
            String jsonFileName = workSpaceActivity.getString(R.string.color_tutorial) + this.timestamp + ".json";
            String jsonFilePath = file.getAbsolutePath() + "/" + jsonFileName;
            workSpaceActivity.saveFrameJson(jsonFilePath);
            // new Handler() binds to the current thread's Looper, so run must execute on a thread
            // that has one, such as the main thread.
            Handler handler = new Handler();
            // WorkspaceAction mode 2 follows 400 ms after the save.
            handler.postDelayed(new WorkspaceAction(workSpaceActivity, 2), 400);
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, leaves run as the same object, unwrapped, through
            // sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    // Relança exceções verificadas sem precisar declará-las
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
