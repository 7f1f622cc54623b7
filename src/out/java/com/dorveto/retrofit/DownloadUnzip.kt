/*
 * Downloads a frame archive over HTTP into the app's download directory, then extracts it there
 * and reports each phase to one listener. startDownload derives the local file path from the URL
 * and runs DownloadTask. When that task returns "true", its onPostExecute starts UnzipTask on the
 * same path. Both tasks read the shared volatile cancelled flag and the frameItem, downloadPath
 * and listener fields, so a listener must be set before startDownload, and a second startDownload
 * overwrites fields the running tasks still read. Extraction creates empty files for the entries
 * first, then fills them by streaming the archive, checking every entry path with requireInside.
 */
package com.dorveto.retrofit

import android.content.Context
import app.common.helpers.FrameUrlHelper
import com.dorveto.Model.FrameItem
import com.dorveto.Utils.CoroutineAsyncTask
import com.dorveto.Utils.FileUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Enumeration
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import okhttp3.ResponseBody

/**
 * The context is used only in init to resolve baseDir, which is both where archives are saved and
 * where they are extracted.
 */
class DownloadUnzip(context: Context) {
    private val baseDir: String
    @Volatile private var cancelled = false
    /**
     * Full local path of the archive, set by startDownload and read again in
     * DownloadTask.onPostExecute to start extraction.
     */
    private var downloadPath: String? = null
    private var frameItem: FrameItem? = null
    private var listener: DownloadListener? = null
    private val retrofitHelper = RetrofitHelper()
    private val sdf = SimpleDateFormat("hh:mm:ss:SSS", Locale.ENGLISH)

    // status: 1 downloading, 2 unzipping, 3 finished, -1 download or unzip failed or cancelled
    interface DownloadListener {
        fun onStatusChanged(frameItem: FrameItem, status: Int, progress: Int)
    }

    /**
     * Runs after a successful download with params (archive path, output folder); reports status 2
     * on start, then 3 or -1.
     */
    inner class UnzipTask() : CoroutineAsyncTask<String?, Void?, Boolean?>() {
        protected override fun onPreExecute() {
            super.onPreExecute()
            listener!!.onStatusChanged(
                frameItem!!,
                2, 0
            )
        }

        protected override fun doInBackground(vararg params: String?): Boolean? {
            var success = true
            val zipFilepath = params[0]
            val outputFolder = params[1]
            val zipFile: File = File(zipFilepath)
            var zip: ZipFile? = null
            try {
                zip = ZipFile(zipFile)
                val entries: Enumeration<*> = zip.entries()
                // Cancellation is checked only once, before any entry is written; the archive is
                // deleted and false ends as status -1.
                if (this@DownloadUnzip.isCancelled()) {
                    setBusy(false)
                    setCancelled(true)
                    if (File(zipFilepath).exists()) {
                        File(zipFilepath).delete()
                    }
                    return false
                }
                // First pass: writeZipEntry only creates parent dirs and empty files; the contents
                // come from unzipArchive's second pass over the same archive.
                while (entries.hasMoreElements()) {
                    val entry: ZipEntry = entries.nextElement() as ZipEntry
                    writeZipEntry(zip, entry, outputFolder)
                }
                // unzipArchive rethrows its exceptions, so any failure there lands in the catch
                // below and sets success to false.
                unzipArchive(zipFilepath, outputFolder)
            } catch (e: Exception) {
                success = false
                e.printStackTrace()
            } finally {
                zip?.close()
            }
            return success
        }

        protected override fun onPostExecute(success: Boolean?) {
            setBusy(false)
            // Clears the flag so a cancel from this run does not stop the next download.
            setCancelled(false)
            listener!!.onStatusChanged(
                frameItem!!,
                if (success == true) 3 else -1, 0
            )
            super.onPostExecute(success)
        }
    }

    /**
     * Params are (URL, local file path, baseDir); doInBackground does not read the third.
     */
    inner class DownloadTask() : CoroutineAsyncTask<String?, String?, String?>() {
        protected override fun onPreExecute() {
            super.onPreExecute()
            setBusy(true)
            setCancelled(false)
            listener!!.onStatusChanged(
                frameItem!!,
                1, 0
            )
        }

        protected override fun doInBackground(vararg params: String?): String? {
            var input: InputStream? = null
            var output: OutputStream? = null
            try {
                // The Retrofit call is executed synchronously inside the background work; a null
                // body throws at the next line and is caught, returning "false".
                val response = retrofitHelper.getApiService().downloadFileByUrl(params[0])
                val body: ResponseBody? = response.execute().body()
                val lengthOfFile: Long = body!!.contentLength()
                input = BufferedInputStream(body.byteStream(), 4096)
                output = FileOutputStream(params[1])
                val data = ByteArray(4096)
                var total: Long = 0
                var count = -1
                // Reads 4096-byte chunks and checks the cancel flag after each read, so at most
                // one chunk is read after cancel() before the partial file is deleted.
                while (input.read(data).also { count = it } != -1) {
                    total += count.toLong()
                    if (this@DownloadUnzip.isCancelled()) {
                        output.flush()
                        output.close()
                        input.close()
                        setBusy(false)
                        setCancelled(true)
                        if (File(params[1]).exists()) {
                            File(params[1]).delete()
                        }
                        return "false"
                    } else publishProgress("" + (if (lengthOfFile > 0) (total * 100 / lengthOfFile).toInt() else 0))
                    output.write(data, 0, count)
                }
                output.close()
                input.close()
                return "true"
            } catch (e: Exception) {
                e.printStackTrace()
                output?.close()
                input?.close()
            }
            // Reached only when the catch block ran.
            return "false"
        }

        protected override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
            setBusy(false)
            setCancelled(false)
            // The result is a string, so only "true" in any case starts extraction; everything
            // else reports -1.
            if (s.equals("true", ignoreCase = true)) {
                try {
                    // Extraction runs in baseDir, the same folder the archive was saved to.
                    UnzipTask().execute(
                        downloadPath,
                        baseDir
                    )
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                listener!!.onStatusChanged(
                    frameItem!!,
                    -1, 0
                )
            }
        }

        protected override fun onProgressUpdate(vararg values: String?) {
            super.onProgressUpdate(*values)
            listener!!.onStatusChanged(
                frameItem!!,
                1, Integer.parseInt(values[0])
            )
        }
    }

    fun cancel() {
        try {
            cancelled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A path that already exists, even as a file, is accepted; otherwise failure to create it
     * throws.
     */
    private fun ensureDir(f: File) {
        if (f.exists()) {
            return
        }
        if (!f.mkdirs()) {
            throw RuntimeException("Can not create dir " + f)
        }
    }

    fun startDownload(item: FrameItem) {
        try {
            frameItem = item
            val frameUrl = FrameUrlHelper.getFrameUrl(item)
            // The file name is the text after the last '/': for a URL ending in /frames/a.zip it
            // is a.zip.
            val fileName = frameUrl.substring(frameUrl.lastIndexOf('/') + 1)
            downloadPath = "$baseDir/$fileName"
            DownloadTask().execute(frameUrl, downloadPath, baseDir)
        } catch (exception: Exception) {
            // Exceptions from the URL helper or from starting the task are only printed, so no
            // status reaches the listener.
            exception.printStackTrace()
        }
    }

    fun isCancelled(): Boolean {
        return cancelled
    }

    fun getRetrofitHelper(): RetrofitHelper {
        return retrofitHelper
    }

    fun setListener(listener: DownloadListener) {
        this.listener = listener
    }

    fun setBusy(isDownloadBusy: Boolean) {}
    fun setCancelled(cancelled: Boolean) {
        this.cancelled = cancelled
    }

    /**
     * Second extraction pass: streams the archive with ZipInputStream and writes each entry's
     * bytes, replacing the empty files from writeZipEntry.
     */
    private fun unzipArchive(archivePath: String?, outputDir: String?) {
        try {
            val outputFolder = File(outputDir)
            if (!outputFolder.isDirectory) {
                outputFolder.mkdirs()
                outputFolder.mkdir()
            }
        } catch (e: Exception) {
            // Failure to create the output folder is only printed here.
            e.printStackTrace()
        }
        val zipfile = File(archivePath)
        val zis = ZipInputStream(FileInputStream(zipfile))
        try {
            var ze: ZipEntry? = null
            var count: Int
            val buffer = ByteArray(8096)
            var filename: String
            while (zis.getNextEntry().also { ze = it } != null) {
                // Every entry name is resolved against outputDir and rejected with IOException if
                // it escapes it, which aborts extraction.
                filename = requireInside(outputDir, File(outputDir + File.separator + ze!!.getName())).path
                if (ze!!.isDirectory()) {
                    val fmd = File(filename)
                    if (!fmd.isDirectory()) fmd.mkdirs()
                    continue
                }
                // append=false truncates any file left by the first pass.
                val fout: FileOutputStream = FileOutputStream(filename, false)
                val bufferOut: BufferedOutputStream = BufferedOutputStream(fout)
                bufferOut.use { while (zis.read(buffer).also { count = it } != -1) {
                    bufferOut.write(buffer, 0, count)
                } }
                zis.closeEntry()
                bufferOut.close()
                fout.close()
                try {
                    val in2: InputStream = zis
                    val out2: OutputStream = fout
                    var c = in2.read()
                    while (c != -1) {
                        out2.write(c)
                        c = in2.read()
                    }
                    zis.closeEntry()
                } finally {
                    fout.close()
                }
            }
            // The archive is deleted only after every entry was read without an exception.
            if (File(archivePath).exists()) {
                File(archivePath).delete()
            }
        } catch (ioe: Exception) {
            ioe.printStackTrace()
            // Rethrown so UnzipTask reports failure.
            throw ioe
        } finally {
            zis.close()
        }
    }

    // Only creates the entry's (empty) file and its parent dirs; content is written by unzipArchive.
    @Throws(IOException::class)
    private fun writeZipEntry(zip: ZipFile, entry: ZipEntry?, baseDir: String?) {
        // Names starting with '_' are skipped only in this pass; unzipArchive has no such filter
        // and still extracts them, and it also creates directory entries.
        if (entry!!.isDirectory || entry.getName().startsWith("_")) {
            return
        }
        if (entry.isDirectory()) {
            ensureDir(requireInside(baseDir, File(baseDir, entry.getName())))
            return
        }
        // The path is checked before any directory or file is created for it.
        val output = requireInside(baseDir, File(baseDir, entry.getName()))
        if (!output.getParentFile().exists()) {
            ensureDir(output.getParentFile())
        }
        val inputStream = BufferedInputStream(zip.getInputStream(entry))
        val outputStream =
            BufferedOutputStream(FileOutputStream(output))
        outputStream.flush()
        outputStream.close()
        inputStream.close()
    }

    /**
     * Compares canonical paths, so '..' segments and symlinks are resolved first. Example: base
     * /d/dl and entry ../x resolve to /d/x, which lacks the prefix /d/dl/ and throws; the added
     * trailing separator also keeps /d/dl2/x from matching /d/dl.
     */
    @Throws(IOException::class)
    private fun requireInside(dir: String?, target: File): File {
        val base = File(dir ?: "").canonicalPath
        val path = target.canonicalPath
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        if (path != base && !path.startsWith(prefix)) {
            throw IOException("Zip entry is outside of the target dir: " + target)
        }
        return target
    }

    init {
        // Resolved once; every download and extraction of this instance shares it.
        baseDir = FileUtils.getDownloadDir(context).absolutePath
    }
}
