/*
 * Stands in for the system media store, which Robolectric lacks. install registers it and runs
 * onCreate. scan turns the paths the app gave the media scanner into rows of an in-memory images
 * table, and query answers the app's own queries from that table. Deleting is two steps: call only
 * records the requested URIs and returns a confirmation PendingIntent, then approveDeletes removes
 * those files and rows.
 */
package com.dorveto.saved

import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.File

/**
 * The system media store, which Robolectric lacks: an images table that the media scan fills for
 * the paths the app asked to scan, queried with the app's own projection, selection and order. A
 * delete request is answered with a PendingIntent (the system's confirmation); [approveDeletes]
 * does what the system does when the user allows it.
 */
class FakeMediaStore : ContentProvider() {
    /**
     * Set in onCreate; SQLiteDatabase.create(null) opens a database held only in memory, so every
     * installed instance starts with an empty images table.
     */
    private lateinit var db: SQLiteDatabase
    val deleteRequests = ArrayList<Uri>()

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _display_name TEXT, _data TEXT, mime_type TEXT, date_added INTEGER)")
        return true
    }

    /** The media scanner's part: one row for each scanned file not yet listed, in the order saved (names carry the time). */
    fun scan() {
        // Sorting inserts paths in name order, so for two names ending 1001.png and 1002.png the
        // first gets _id 1 and the second _id 2.
        for (path in ShadowMediaScannerConnection.getSavedPaths().sorted()) {
            val file = File(path)
            // A path whose file is gone, or which is already in the table, is skipped, so a later
            // scan adds only new files.
            if (!file.exists() || db.rawQuery("SELECT 1 FROM images WHERE _data = ?", arrayOf(path)).use { it.count } > 0) continue
            val values = ContentValues()
            values.put("title", file.nameWithoutExtension)
            values.put("_display_name", file.name)
            values.put("_data", path)
            values.put("mime_type", "image/png")
            val id = db.insert("images", null, values)
            // date_added copies the row id, so ordering by it follows insertion order: in the
            // example the later file has date_added 2.
            db.execSQL("UPDATE images SET date_added = _id WHERE _id = ?", arrayOf(id))
        }
    }

    /** The user allowed the delete request: the system removes the files and their rows. */
    fun approveDeletes() {
        for (uri in deleteRequests) {
            val id = uri.lastPathSegment ?: continue
            // The file is deleted only if a row with that id exists; otherwise the row delete
            // below matches nothing.
            db.rawQuery("SELECT _data FROM images WHERE _id = ?", arrayOf(id)).use { if (it.moveToFirst()) File(it.getString(0)).delete() }
            db.delete("images", "_id = ?", arrayOf(id))
        }
        deleteRequests.clear()
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        db.query("images", projection, selection, selectionArgs, null, null, sortOrder)

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Any other method gets null; the extras must carry clip data, or the !! throws.
        if (method != "create_delete_request") return null
        @Suppress("DEPRECATION")
        val clip = extras!!.getParcelable<ClipData>("clip_data")!!
        for (i in 0 until clip.itemCount) deleteRequests.add(clip.getItemAt(i).uri)
        val confirm = PendingIntent.getActivity(context, 0, Intent("fake.media.DELETE_CONFIRM"), PendingIntent.FLAG_IMMUTABLE)
        return Bundle().apply { putParcelable("result", confirm) }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        /**
         * Registered under MediaStore.AUTHORITY, so the app's ContentResolver calls on media URIs
         * reach this instance.
         */
        fun install(): FakeMediaStore = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }
}
