/*
 * Downloads an item's zip through Retrofit into an app-private images directory, then unzips it
 * into that same directory. download() sets currentItem and outputPath and starts DownloadTask.
 * When DownloadTask succeeds, its onPostExecute starts ExtractTask, which extracts in two passes.
 * The shared cancelled flag is checked by both tasks and cleared when each one starts or finishes.
 * Because currentItem and outputPath are single fields, one instance follows one download at a
 * time.
 */
package app.download

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import com.dorveto.Model.FrameItem
import com.dorveto.Utils.CoroutineAsyncTask
import com.dorveto.retrofit.RetrofitHelper
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import okhttp3.ResponseBody

/**
 * Downloads an item's zip into imagesDirectory and extracts it there. Reports to listener with
 * status 1 (downloading, with percent), -1 (download failed or cancelled), 2 (extracting) and 3
 * (extraction done). listener must be set before download(), or the !! calls throw.
 */
class ImageDownloader(context: Context) {

    /**
     * Set by download() and later read by DownloadTask.onPostExecute as the zip to extract;
     * reading it before any download() call throws UninitializedPropertyAccessException.
     */
    lateinit var outputPath: String
    /**
     * Passed back with every status, so calling download() again while a download is running
     * changes the item reported by the earlier tasks' callbacks.
     */
    lateinit var currentItem: FrameItem
    var listener: ProgressListener? = null
    /**
     * Volatile because it is set from outside and read in background loops; DownloadTask checks it
     * once per chunk and ExtractTask checks it once before extracting.
     */
    @Volatile var cancelled: Boolean = false
    val retrofitHelper: RetrofitHelper
    val imagesDirectory: String

    init {
        retrofitHelper = RetrofitHelper()
        val cw = ContextWrapper(context)
        // getDir creates the private directory if it is missing, so the images folder always has a
        // parent.
        val directory: File = cw.getDir(
            context.filesDir.name,
            Context.MODE_PRIVATE
        )

        val imagesDir = File(directory.absolutePath, "images")

        // set readable
        imagesDir.setReadable(true)
        // The empty .nomedia file is written only when the folder is first created, which keeps
        // media scanners out of it.
        if (!imagesDir.exists()) {
            imagesDir.mkdirs()
            imagesDir.mkdir()
            val nomedia = File(imagesDir, ".nomedia")
            val fw = FileWriter(nomedia)
            fw.flush()
            fw.close()
        }

        // Downloaded zips are saved here and extracted here too, so entries land next to the zip
        // until it is deleted.
        imagesDirectory = imagesDir.absolutePath
    }

    /**
     * Writes every entry under location, then deletes the zip. Exceptions are printed and
     * rethrown, so a failure part way leaves the zip in place and fails the extraction.
     */
    @Throws(IOException::class)
    private fun extractZip(
        imageDownloader: ImageDownloader,
        zipFile: String,
        location: String
    ) {
        try {
            val f = File(location)
            if (!f.isDirectory) {
                f.mkdirs()
                f.mkdir()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val zipi = ZipInputStream(FileInputStream(zipFile))
        try {
            var ze: ZipEntry?
            while (zipi.nextEntry.also { ze = it } != null) {
                val entryName = ze!!.name
                // Runs before the path is built; the SecurityException it throws is caught below,
                // printed and rethrown.
                validateEntryName(entryName)
                // Names are appended as is, so "dir/a.png" goes to location/dir/a.png. The parent
                // folder must already exist, or FileOutputStream throws.
                val path = location + File.separator + ze!!.name
                if (ze!!.isDirectory) {
                    val unzipFile = File(path)
                    if (!unzipFile.isDirectory) unzipFile.mkdirs()
                } else {
                    // append = false truncates the file, including the empty ones the extractEntry
                    // pass made.
                    val fout = FileOutputStream(path, false)
                    val fos = BufferedOutputStream(fout)
                    fos.use {
                        var c: Int
                        val bytesIn = ByteArray(8096)
                        // ZipInputStream.read returns -1 at the end of the current entry, not the
                        // whole archive, so only this entry is copied.
                        while (zipi.read(bytesIn).also { c = it } != -1) {
                            fos.write(bytesIn, 0, c)
                        }
                    }
                    zipi.closeEntry()
                    fos.close()
                    fout.close()

                    try {
                        var c: Int
                        while (zipi.read().also { c = it } != -1) {
                            fout.write(c)
                        }

                        zipi.closeEntry()
                    } finally {
                        fout.close()
                    }
                }
            }
            // The zip is deleted only after every entry has been written without an exception.
            if (File(zipFile).exists()) {
                File(zipFile).delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            // Closes the stream on both success and rethrow.
            zipi.close()
        }
    }

    @Throws(IOException::class)
    private fun extractEntry(
        imageDownloader: ImageDownloader,
        zipFile: ZipFile,
        zipEntry: ZipEntry,
        location: String
    ) {
        // Directories and names that contain an underscore are skipped in this pass.
        if (!zipEntry.isDirectory && !zipEntry.name.contains("_")) {
            if (zipEntry.isDirectory) {
                mkdirsOrThrow(File(location, zipEntry.name))
                return
            }

            // Checks the name before any File is built from it.
            validateEntryName(zipEntry.name)

            val outputFile = File(location, zipEntry.name)
            if (!outputFile.parentFile.exists()) {
                mkdirsOrThrow(outputFile.parentFile)
            }

            // Only creates the file; extractZip writes the contents.
            val `is` = BufferedInputStream(zipFile.getInputStream(zipEntry))
            // Opening the stream creates the file at zero length, or truncates an existing one.
            val os = BufferedOutputStream(FileOutputStream(outputFile))
            os.flush()
            os.close()
            `is`.close()
        }
    }

    private fun mkdirsOrThrow(dir: File) {
        // exists() is checked first because mkdirs() also returns false for a directory that is
        // already there.
        if (!dir.exists() && !dir.mkdirs()) {
            throw RuntimeException("Can not create dir $dir")
        }
    }

    @Throws(SecurityException::class)
    private fun validateEntryName(entryName: String) {
        // Example: "../x.png" and "/x.png" throw, while "sub/x.png" passes. Because ".." is
        // matched anywhere, a name like "a..b.png" is rejected too.
        if (entryName.contains("..") || entryName.startsWith("/")) {
            throw SecurityException("Invalid zip entry path: $entryName")
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class DownloadTask :
        CoroutineAsyncTask<String, String, String>() {
        private var result: String = ""
        /**
         * Expects the URL at index 0 and the output file path at index 1, as download() passes
         * them.
         */
        override fun doInBackground(vararg parameters: String): String {
            @Suppress("UNCHECKED_CAST")
            val aParams = parameters as Array<String>
            var input: InputStream? = null
            var output: OutputStream? = null
            try {
                // execute() runs the request synchronously on this thread. For a non-success
                // response, body() is null, the !! throws, and the catch returns "false".
                val call = retrofitHelper.api.fetchUrl(aParams[0]).execute()
                val body: ResponseBody = call.body()!!
                var count: Int
                val data = ByteArray(4096)
                // A length of 0 or -1 (not declared) gives no percent; progress then stays at 0.
                val fileSize = body.contentLength()

                input = BufferedInputStream(body.byteStream(), 4096)
                output = FileOutputStream(aParams[1])
                var total: Long = 0
                while (input.read(data).also { count = it } != -1) {
                    total += count
                    // canceled
                    if (cancelled) {
                        output.flush()
                        output.close()
                        input.close()
                        cancelled = true

                        if (File(aParams[1]).exists()) {
                            File(aParams[1]).delete()
                        }
                        return "false"
                    }
                    // Multiplies in Long before dividing; for example, 2048 of 8192 bytes gives
                    // 2048*100/8192 = 25.
                    val progress = if (fileSize > 0) (total * 100 / fileSize).toInt() else 0
                    // Published once per chunk, before that chunk is written.
                    publishProgress(
                        *arrayOf(progress.toString() + "")
                    )
                    output.write(data, 0, count)
                }

                output.close()
                input.close()
                result = "true"
            } catch (e: Exception) {
                e.printStackTrace()
                output?.close()
                input?.close()
                result = "false"
            }
            return result
        }


        /**
         * Clears the flag, then either chains ExtractTask with the saved zip and the images
         * directory, or reports failure.
         */
        override fun onPostExecute(result: String) {
            cancelled = false
            if (result.equals("true", ignoreCase = true)) {
                try {
                    ExtractTask().execute(*arrayOf(outputPath, imagesDirectory))
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                listener!!.onStatus(currentItem, -1, 0)
            }
        }

        override fun onPreExecute() {
            // Clears any earlier cancel so that it does not stop this new download.
            cancelled = false
            listener!!.onStatus(currentItem, 1, 0)
        }

        override fun onProgressUpdate(vararg progress: String) {
            @Suppress("UNCHECKED_CAST")
            val aProgress = progress as Array<String>
            super.onProgressUpdate(*aProgress)
            listener!!.onStatus(
                currentItem, 1,
                aProgress[0].toInt()
            )
        }
    }

    /**
     * Runs two passes. extractEntry first creates empty files, then extractZip fills in all
     * entries. onPostExecute reports 3, or -1 when extraction failed.
     */
    @SuppressLint("StaticFieldLeak")
    inner class ExtractTask :
        CoroutineAsyncTask<String, Void, Boolean>() {

        override fun doInBackground(vararg parameters: String): Boolean {
            @Suppress("UNCHECKED_CAST")
            val aParams = parameters as Array<String>
            // The zip path is index 0 and the target directory is index 1, matching the array
            // built in onPostExecute.
            val zipPath: String = aParams[0]
            val outPath: String = aParams[1]
            val input = File(zipPath)
            var zipfile: ZipFile? = null
            try {
                zipfile = ZipFile(input)
                val e: Enumeration<*> = zipfile.entries()
                // canceled
                if (cancelled) {
                    cancelled = true
                    if (File(zipPath).exists()) {
                        File(zipPath).delete()
                    }
                    return false
                }
                // First pass: creates directories and empty files from the ZipFile entry list.
                while (e.hasMoreElements()) {
                    extractEntry(
                        this@ImageDownloader,
                        zipfile,
                        e.nextElement() as ZipEntry, outPath
                    )
                }

                // Second pass reads the archive again as a stream and writes the contents.
                extractZip(this@ImageDownloader, zipPath, outPath)
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception from either pass becomes false, which onPostExecute reports as -1.
                return false
            } finally {
                // Closes the ZipFile whether the passes succeeded, failed or were cancelled.
                zipfile?.close()
            }
            return true
        }

        override fun onPostExecute(result: Boolean) {
            cancelled = false
            listener!!.onStatus(currentItem, if (result) 3 else -1, 0)
        }

        override fun onPreExecute() {
            listener!!.onStatus(currentItem, 2, 0)
        }
    }

    /**
     * Example: folder "files/sub/" and name "a.zip" give the URL "files/sub/a.zip" and outputPath
     * imagesDirectory + "/a.zip". When the folder path is null, both the URL and the file name are
     * empty. Exceptions thrown here are only printed, and no status is sent.
     */
    fun download(item: FrameItem) {
        try {
            currentItem = item
            var item_zip_file_path = ""
            if (item.zip_file_folder_path != null) {
                item_zip_file_path = item.zip_file_folder_path + item.zip_file_name
            }

            outputPath =
                imagesDirectory + "/" + item_zip_file_path.substring(item_zip_file_path.lastIndexOf('/') + 1)
            // The order matches the indexes DownloadTask reads; its third element is not read
            // there.
            DownloadTask().execute(
                *arrayOf(
                    item_zip_file_path,
                    outputPath,
                    imagesDirectory
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface ProgressListener {
        /**
         * Receives the item, a status code and a percent, which is 0 except during downloading.
         */
        fun onStatus(item: FrameItem?, status: Int, progress: Int)
    }
}
