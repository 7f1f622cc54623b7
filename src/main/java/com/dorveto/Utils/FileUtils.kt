/*
 * Manages files under an app-private directory: image, sticker, JSON and font folders, plus asset
 * unpacking, MediaStore queries and media scanning. Each folder getter builds its path under
 * getDir(filesDir.name) and creates the folder with an empty .nomedia file on first use, so later
 * lookups can assume it exists. Lookups such as getImagePath and getStickerPath probe extensions
 * in a fixed order and return "" when nothing matches. FontsUnzipTask chains several of these: it
 * clears the fonts folder, copies fonts1.zip out of assets, unpacks it with extractEntry and
 * unzip, then deletes the copy and records a preference flag. Most methods catch exceptions and
 * print them rather than throwing.
 */
package com.dorveto.Utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.database.Cursor
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.dorveto.Application.MyApplication
import com.dorveto.R

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.Enumeration
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

object FileUtils {

    /**
     * Returns the absolute path of images/folderName when that path exists, and "" otherwise,
     * including when an exception is thrown.
     */
    fun getExistingPath(activity: Activity, folderName: String): String {
        try {
            val existingFile: File = File(getImagesDir(activity), folderName)
            val existingFile1: File = File(getImagesDir(activity), folderName)
            val existingFile2: File = File(getImagesDir(activity), folderName)
            val existingFile3: File = File(getImagesDir(activity), folderName)

            if (existingFile.exists()) {
                return existingFile.absolutePath
            } else if (existingFile1.exists()) {
                return existingFile1.absolutePath
            } else if (existingFile2.exists()) {
                return existingFile2.absolutePath
            } else if (existingFile3.exists()) {
                return existingFile3.absolutePath
            }
        } catch (ex : Exception){
            ex.printStackTrace()
        }
        return ""
    }

    /**
     * The two strings passed to execute are not read by doInBackground, which always opens the
     * asset named fonts1.zip.
     */
    fun loadFonts(context: Context, from: String) {
        FontsUnzipTask(context).execute("fonts1.zip", from)
    }

    /**
     * The hooks split the work: onPreExecute deletes the fonts folder, doInBackground copies and
     * unpacks the asset zip, and onPostExecute deletes the copied zip, rescans fonts and sets a
     * preference flag.
     */
    class FontsUnzipTask(val context: Context) : CoroutineAsyncTask<String, Void, Boolean>() {

        override fun onPreExecute() {
            try {
                // This builds the folder path from the application context rather than the task's
                // context; both resolve through getDir(filesDir.name).
                deleteRecursive(getFontsDir(MyApplication.instance.applicationContext))
            } catch (ex : Exception){
                ex.printStackTrace()
            }
        }

        override fun doInBackground(vararg fonts: String): Boolean {
            // getFontsDir recreates a missing folder holding only .nomedia, so a freshly cleared
            // folder has exactly one entry and extraction goes on. Extraction is skipped only when
            // the folder already has two or more entries.
            if (getFontsDir(context)
                    .listFiles().size != 1 && getFontsDir(context)
                    .listFiles().isNotEmpty()
            ) {
                return true
            }

            try {
                val assets = context.assets
                try {
                    val zipFile: InputStream = assets.open("fonts1.zip")
                    val p = ContextWrapper(context)
                    val root2 = p.getDir(context.filesDir.name, Context.MODE_PRIVATE)
                    val f = File(root2, "fonts1.zip")
                    // The asset is copied only when no earlier copy exists, in 1024-byte chunks
                    // until read returns -1. Otherwise the asset stream is just closed.
                    if (!f.exists()) {
                        val toZipFile = FileOutputStream(f)
                        val buffer = ByteArray(1024)
                        var len: Int
                        while (zipFile.read(buffer).also { len = it } != -1) {
                            toZipFile!!.write(buffer, 0, len)
                        }
                        zipFile.close()
                        toZipFile.flush()
                        toZipFile.close()
                    } else zipFile.close()
                } catch (e: java.lang.Exception) {
                    Log.e("FileUtils", "Error file: ", e)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }


            try {
                val p = ContextWrapper(context)
                val root2 = p.getDir(context.filesDir.name, Context.MODE_PRIVATE)

                // This is the same file as f in the copy step above: root2/fonts1.zip.
                val path = root2.toString() + "/fonts" + "1" + ".zip"
                val destinationPath = root2.absolutePath

                val zipFile = File(path)
                try {
                    // The extractEntry pass creates parent folders and empty files. unzip then
                    // streams the real bytes into the same destination and overwrites those files,
                    // since it opens them with append set to false.
                    val zipFile1 = ZipFile(zipFile)
                    val entries: Enumeration<*> = zipFile1.entries()
                    while (entries.hasMoreElements()) {
                        extractEntry(zipFile1, entries.nextElement() as ZipEntry, destinationPath)
                    }
                    zipFile1.close()
                    unzip(path, destinationPath)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }


            return true
        }

        override fun onPostExecute(result: Boolean) {
            try {
                val p = ContextWrapper(context)
                val root2 = p.getDir(context.filesDir.name, Context.MODE_PRIVATE)
                // The copied archive is deleted on every run, whether or not extraction succeeded,
                // so the next run copies it from assets again.
                val f = File(root2, "fonts" + "1" + ".zip")
                if (f.exists()) {
                    f.delete()
                }
                FontScanner.scanFontFiles()
                FontScanner.loadFontNameItems()
                // The preference file is named from the package name with dots replaced and
                // lowercased. For example, com.dorveto becomes com_dorveto.
                val packageName =
                    context.packageName.replace(".", "_").lowercase(Locale.ROOT)
                val key = Constants.updateFont
                val value = Constants.minCountOne
                val preferences: SharedPreferences =
                    context.getSharedPreferences(packageName, Context.MODE_PRIVATE)
                val editor = preferences.edit()
                editor.putInt(key, value)
                editor.apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Deletes depth-first so each directory is empty before its own delete call; a failure is
     * printed and stops the remaining deletes at that level.
     */
    fun deleteRecursive(fileOrDirectory: File) {
        try {
            if (fileOrDirectory.isDirectory) for (child in fileOrDirectory.listFiles()) deleteRecursive(
                child
            )
            fileOrDirectory.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The folder is fonts1 inside the private directory. setWritable(true, false) also clears the
     * owner-only flag, so the write permission is not limited to the owner.
     */
    fun getFontsDir(context: Context): File {
        val extStorageDirectory: File
        val cw = ContextWrapper(context)
        val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        extStorageDirectory = File(directory.absolutePath, "fonts1")
        extStorageDirectory.setReadable(true)
        extStorageDirectory.setWritable(true, false)
        // The .nomedia marker is written only when the folder is first created, so media scanners
        // skip the font files.
        if (!extStorageDirectory.exists()) {
            extStorageDirectory.mkdirs()
            extStorageDirectory.mkdir()
            val nomedia = File(extStorageDirectory, ".nomedia")
            val p = FileWriter(nomedia)
            p.flush()
            p.close()
        }
        return extStorageDirectory

    }

    /**
     * Probes .ttf and then .ttc. If neither exists, it returns the .otf path without checking it,
     * so the result may name a missing file. For example, "Roboto" yields .../fonts1/Roboto.ttf
     * only when that file exists.
     */
    fun getFontPath(activity: AppCompatActivity, fileName: String): String {
        try {
            val isExist: Boolean = File(
                FileUtils.getFontsDir(activity).absolutePath + "/" + fileName + ".ttf"
            ).exists()
            if (isExist) {
                return FileUtils.getFontsDir(activity).absolutePath + "/" + fileName + ".ttf"
            } else {
                val isExist2: Boolean = File(
                    FileUtils.getFontsDir(activity).absolutePath + "/" + fileName + ".ttc"
                ).exists()
                if (isExist2) {
                    return FileUtils.getFontsDir(activity).absolutePath + "/" + fileName + ".ttc"
                } else {
                    return FileUtils.getFontsDir(activity).absolutePath + "/" + fileName + ".otf"
                }

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ""
    }

    /**
     * Same layout as getFontsDir but for the images folder, with no world-writable flag set.
     */
    fun getImagesDir(context: Context): File {
        val extStorageDirectory: File
        val cw = ContextWrapper(context)
        val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        extStorageDirectory = File(directory.absolutePath, "images")
        extStorageDirectory.setReadable(true)
        if (!extStorageDirectory.exists()) {
            extStorageDirectory.mkdirs()
            extStorageDirectory.mkdir()
            val nomedia = File(extStorageDirectory, ".nomedia")
            val p = FileWriter(nomedia)
            p.flush()
            p.close()
        }
        return extStorageDirectory
    }

    /**
     * Tries png, webp, jpg and jpeg under images/folderName, in that order, and the first existing
     * file wins. If none exists, the sticker folder for the same names is searched instead.
     */
    fun getImagePath(activity: AppCompatActivity, folderName: String, fileName: String): String {
        var imagePath = ""
        var file = File(getImagesDir(activity), "$folderName/$fileName.png")
        val file2 = File(getImagesDir(activity), "$folderName/$fileName.webp")
        val file3 = File(getImagesDir(activity), "$folderName/$fileName.jpg")
        val file4 = File(getImagesDir(activity), "$folderName/$fileName.jpeg")
        if (file.exists()) {
            imagePath = file.absolutePath
        } else if (file2.exists()) {
            file = file2
            imagePath = file.absolutePath
        } else if (file3.exists()) {
            file = file3
            imagePath = file.absolutePath
        } else if (file4.exists()) {
            file = file4
            imagePath = file.absolutePath
        } else {
            imagePath = File(getStickerPath(activity, folderName, fileName)).absolutePath
        }
        return imagePath
    }

    fun getImageUri(activity: AppCompatActivity, folderName: String, fileName: String): Uri {
        val imageUri: Uri
        var file = File(getImagesDir(activity), "$folderName/$fileName.png")
        val file2 = File(getImagesDir(activity), "$folderName/$fileName.webp")
        val file3 = File(getImagesDir(activity), "$folderName/$fileName.jpg")
        val file4 = File(getImagesDir(activity), "$folderName/$fileName.jpeg")
        if (file.exists()) {
            imageUri = Uri.fromFile(file)
        } else if (file2.exists()) {
            file = file2
            imageUri = Uri.fromFile(file)
        } else if (file3.exists()) {
            file = file3
            imageUri = Uri.fromFile(file)
        } else if (file4.exists()) {
            file = file4
            imageUri = Uri.fromFile(file)
        } else {
            imageUri = Uri.fromFile(File(getStickerPath(activity, folderName, fileName)))
        }
        return imageUri
    }

    /**
     * Expects the JSON in a folder of the same name, for example images/theme/theme.json. It
     * returns "{}" when the file is missing and "" when reading fails.
     */
    fun readJson(activity: AppCompatActivity, fileName: String): String {
        val file = File(getImagesDir(activity), "$fileName/$fileName.json")
        if (!file.exists()) {
            return "{}"
        }
        try {
            FileInputStream(file).use { stream ->
                try {
                    val fc = stream.channel
                    // Memory-maps the whole file read-only and decodes it with the platform
                    // default charset, so non-default encodings are not handled.
                    val bb = fc.map(
                        FileChannel.MapMode.READ_ONLY,
                        0, fc.size()
                    )
                    return Charset.defaultCharset().decode(bb).toString()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                } finally {
                    stream.close()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return ""
        }
        return ""
    }

    /**
     * Creates the json folder with a .nomedia marker on first access; unlike the images and fonts
     * folders, no permission flags are changed.
     */
    fun getJsonDir(context: Context): File {
        val extStorageDirectory: File
        val cw = ContextWrapper(context)
        val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        extStorageDirectory = File(directory.absolutePath, "json")
        if (!extStorageDirectory.exists()) {
            extStorageDirectory.mkdirs()
            extStorageDirectory.mkdir()
            val nomedia = File(extStorageDirectory, ".nomedia")
            val p1 = FileWriter(nomedia)
            p1.flush()
            p1.close()
        }
        return extStorageDirectory
    }


    /**
     * Returns image files whose MediaStore title starts with the app's name string, newest first
     * by DATE_ADDED. Only jpeg, png and jpg MIME types are kept, and only if the file still exists
     * on disk. An empty or null cursor gives an empty list.
     */
    fun getDeviceImages(activity: Activity): ArrayList<File> {
        val editImageList1 = ArrayList<File>()
        val projection =
            arrayOf(MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE
            )
        val orderBy = MediaStore.Images.Media.DATE_ADDED
        val order = "$orderBy DESC"
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor: Cursor? = activity.contentResolver
            .query(uri, projection, MediaStore.Images.Media.TITLE + " LIKE '" + activity.getString(R.string.app_name) + "%'", null, order)
        if (cursor != null) {
            try {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        var path: String
                        val fileColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                        val mimeTypeColumn = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)
                        do {
                            path = cursor.getString(fileColumn)
                            val mimeType = cursor.getString(mimeTypeColumn)
                            if (mimeType.equals("image/jpeg", ignoreCase = true) || mimeType.equals("image/png", ignoreCase = true) || mimeType.equals("image/jpg", ignoreCase = true)
                                ) {
                                val file = File(path)
                                if (file.exists()) {
                                    editImageList1.add(file)
                                }
                            }
                        } while (cursor.moveToNext())
                    }
                    return editImageList1
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                cursor.close()
            }
        }
        return editImageList1
    }

    /**
     * Sticker folders are nested per subcategory as stickers/subCategoryName and are created with
     * a .nomedia marker when missing.
     */
    fun getStickersDir(context: Context, subCategoryName: String): File {
        val extStorageDirectory: File
        val cw = ContextWrapper(context)
        val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        extStorageDirectory = File(directory.absolutePath, "stickers/$subCategoryName")
        if (!extStorageDirectory.exists()) {
            extStorageDirectory.mkdirs()
            extStorageDirectory.mkdir()
            val nomedia = File(extStorageDirectory, ".nomedia")
            val p = FileWriter(nomedia)
            p.flush()
            p.close()
        }
        return extStorageDirectory
    }

    /**
     * Probes png, webp, jpg and jpeg in that order and returns "" when none exist. getStickersDir
     * is called once per extension, creating the folder if needed.
     */
    fun getStickerPath(activity: Activity, subCategoryName: String, stickerName: String): String {
        try {
            val stickerPath = File(getStickersDir(activity, subCategoryName), "$stickerName.png")
            val stickerPathWebp = File(getStickersDir(activity, subCategoryName), "$stickerName.webp")
            val stickerPathJpg = File(getStickersDir(activity, subCategoryName), "$stickerName.jpg")
            val stickerPathJpeg = File(getStickersDir(activity, subCategoryName), "$stickerName.jpeg")
            return if (stickerPath.exists()) {
                stickerPath.absolutePath
            } else if (stickerPathWebp.exists()) {
                stickerPathWebp.absolutePath
            } else if (stickerPathJpg.exists()) {
                stickerPathJpg.absolutePath
            } else if (stickerPathJpeg.exists()) {
                stickerPathJpeg.absolutePath
            } else {
                ""
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ""
    }


    /**
     * readLine strips line terminators and nothing is added back, so a file with the lines a and b
     * comes back as ab. An IOException gives null.
     */
    fun readFileText(context: Context, fileName: String): String? {
        return try {
            val inputStream: InputStream = FileInputStream(File(fileName))
            val inputreader = InputStreamReader(inputStream)
            val buffreader = BufferedReader(inputreader)
            var line: String?
            val returnString = java.lang.StringBuilder()
            while (buffreader.readLine().also { line = it } != null) {
                returnString.append(line)
            }
            inputStream.close()
            returnString.toString()
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Only the immediate children of a directory are scanned, not nested folders; a plain file is
     * scanned on its own.
     */
    fun scanMedia(activity: Activity, srcFile: File) {
        val list = arrayListOf<String>()
        if (srcFile.isDirectory()) {
            for (child in srcFile.listFiles()) {
                list.add(child.absolutePath)
            }
        } else {
            list.add(srcFile.absolutePath)
        }

        MediaScannerConnection.scanFile(
            activity, list.toTypedArray(), null, app.listeners.MediaScanListener()
        )
    }

    /**
     * The destination directory is prepared first, and failures there are only printed. Opening
     * the archive can still throw IOException to the caller.
     */
    @Throws(IOException::class)
    fun unzip(zipFilePath: String?, destDirectory: String) {
        try {
            val destDir = File(destDirectory)
            destDir.setReadable(true)
            destDir.setWritable(true, false)
            if (!destDir.isDirectory) {
                destDir.mkdirs()
                destDir.mkdir()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val zipIn = ZipInputStream(FileInputStream(zipFilePath))
        try {
            var entry = zipIn.nextEntry
            while (entry != null) {
                // An unsafe name throws SecurityException. The catch below then ends the loop, so
                // the remaining entries are not extracted.
                validateEntryName(entry.name)
                // Entry names are joined onto the destination as they stand, so an entry a/b.ttf
                // lands in destDirectory/a/b.ttf.
                val filePath = destDirectory + File.separator + entry.name
                if (!entry.isDirectory) {
                    val fileOutS = FileOutputStream(filePath, false)
                    val bos = BufferedOutputStream(fileOutS)
                    val bytesIn = ByteArray(8096)
                    var read = 0
                    // Copies the entry in chunks until read returns -1, which marks the end of the
                    // current entry rather than of the archive.
                    bos.use { while (zipIn.read(bytesIn).also { read = it } != -1) {
                        bos.write(bytesIn, 0, read)
                    } }
                    zipIn.closeEntry()
                    bos.close()
                    fileOutS.close()
                    try {
                        read = zipIn.read()
                        while (read != -1) {
                            fileOutS.write(read)
                            read = zipIn.read()
                        }
                        zipIn.closeEntry()
                    } finally {
                        fileOutS.close()
                    }
                } else {
                    // Directory entries only create the folder; the file writes above assume their
                    // parent folders already exist.
                    val dir2 = File(filePath)
                    if (!dir2.isDirectory) {
                        dir2.mkdirs()
                    }
                }
                entry = zipIn.nextEntry
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            zipIn.close()
        }
    }


    /**
     * Directory entries and any name containing an underscore are skipped before any work is done.
     * The RuntimeExceptions thrown below are caught by this method's own catch and only printed.
     */
    fun extractEntry(zipFile: ZipFile, zipEntry: ZipEntry?, destinationPath: String) {
        try {
            if (zipEntry!!.isDirectory || zipEntry.name.contains("_")) {
                return
            }
            if (zipEntry.isDirectory) {
                val dir = File(destinationPath, zipEntry.name)
                if (dir.exists() || dir.mkdirs()) {
                    return
                } else {
                    throw RuntimeException("Can not create dir $dir")
                }
            } else {
                validateEntryName(zipEntry.name)
                val file = File(destinationPath, zipEntry.name)
                // Parent folders are created when missing, so a later write to the same path has
                // somewhere to land.
                if (!file.parentFile.exists()) {
                    val dir = file.parentFile
                    if (!dir.exists()) {
                        if (dir.mkdirs()) {
                        } else {
                            throw RuntimeException("Can not create dir $dir")
                        }
                    }
                }

                // only creates the (empty) target file; no entry data is copied here
                val ins = BufferedInputStream(zipFile.getInputStream(zipEntry))
                val os = BufferedOutputStream(FileOutputStream(file))
                os.flush()
                os.close()
                ins.close()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // rejects entry names that could point outside the destination directory
    fun validateEntryName(name: String) {
        // Any name containing .. is rejected, even as part of a file name such as a..b.ttf, as is
        // any absolute name such as /data/x.
        if (name.contains("..") || name.startsWith("/")) {
            throw SecurityException("Invalid zip entry path: $name")
        }
    }


}
