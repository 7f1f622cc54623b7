/*
 * Keeps four final Object fields whose meaning depends on the constructor used. The
 * WorkDatabase_Impl constructor wires one database to an insert adapter and two shared statements.
 * The SystemIdInfoStore methods cast the fields back to those types, bind arguments, and run a
 * delete, an insert or a query against the SystemIdInfo table. The create factory checks
 * ad-session settings before calling the four-argument constructor, while the other constructors
 * fill the fields with collections or views. The store methods therefore need an instance built
 * from a WorkDatabase_Impl; on any other instance their casts throw ClassCastException.
 */
package app.ui;

import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.work.impl.WorkDatabase_Impl;

import collection.CompactArray;
import collection.CompactMap;
import db.QueryHelper;
import sqlite.SqliteStatement;
import util.ViewBindings;
import work.GenerationStatement;
import work.GenerationalId;
import work.SystemIdInfo;
import work.SystemIdInfoInsertAdapter;
import work.SystemIdInfoStore;
import work.WorkSpecStatement;

import com.iab.omid.library.vungle.adsession.CreativeType;
import com.iab.omid.library.vungle.adsession.ImpressionType;
import com.iab.omid.library.vungle.adsession.Owner;

import java.util.ArrayList;

/**
 *  Shared holder: depending on the constructor used, its fields carry ad-session settings,
 *  the SystemIdInfo database objects, collection maps or views.
 */
public final class SystemIdInfoDao implements SystemIdInfoStore {

    /**
     * This field holds a WorkDatabase_Impl, an impression Owner, a CompactMap or a
     * ConstraintLayout, depending on the constructor; every store method casts it to
     * WorkDatabase_Impl.
     */
    public final Object database;

    public final Object insertAdapter;

    public final Object generationStatement;

    public final Object workSpecStatement;

    /**
     * Stores the settings without validation; create is the path that checks them first.
     */
    public SystemIdInfoDao(
            final CreativeType creativeType, final ImpressionType impressionType, final Owner impressionOwner,
            final Owner mediaEventsOwner) {
        this.generationStatement = creativeType;
        this.workSpecStatement = impressionType;
        this.database = impressionOwner;

        // A null mediaEventsOwner becomes Owner.NONE, so this constructor never leaves
        // insertAdapter null.
        if (mediaEventsOwner == null) {
            this.insertAdapter = Owner.NONE;
        } else {
            this.insertAdapter = mediaEventsOwner;
        }
    }

    /**
     * Passes each of the three required arguments to ViewBindings.checkNotNull with its own
     * message. mediaEventsOwner is not checked and may be null.
     */
    public static SystemIdInfoDao create(final CreativeType creativeType, final ImpressionType impressionType,
            final Owner impressionOwner, final Owner mediaEventsOwner) {
        ViewBindings.checkNotNull(creativeType, "CreativeType is null");
        ViewBindings.checkNotNull(impressionType, "ImpressionType is null");
        ViewBindings.checkNotNull(impressionOwner, "Impression owner is null");

        // An impression owner of NONE is rejected even when it is not null.
        if (impressionOwner == Owner.NONE) {
            throw new IllegalArgumentException("Impression owner is none");
        }

        // For example, creativeType DEFINED_BY_JAVASCRIPT with impressionOwner NATIVE throws here.
        // With any other owner it passes, since NONE was already rejected above.
        if (creativeType == CreativeType.DEFINED_BY_JAVASCRIPT) {
            if (impressionOwner == Owner.NATIVE) {
                throw new IllegalArgumentException("ImpressionType/CreativeType can only be defined as " +
                        "DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript");
            }
        }

        // This applies the same rule to impressionType. Both checks share one message, so the text
        // does not tell which of the two values failed.
        if (impressionType == ImpressionType.DEFINED_BY_JAVASCRIPT) {
            if (impressionOwner == Owner.NATIVE) {
                throw new IllegalArgumentException("ImpressionType/CreativeType can only be defined as " +
                        "DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript");
            }
        }

        return new SystemIdInfoDao(creativeType, impressionType, impressionOwner, mediaEventsOwner);
    }

    /**
     *  Runs the shared statement for one generation of a work spec.
     */
    @Override
    public void removeSystemIdInfo(final GenerationalId id) {
        // The id and generation are read from the GenerationalId before any database call.
        final String _tmpWorkSpecId = id.workSpecId;
        final int _tmpGeneration = id.generation;
        final RoomDatabase __db = (WorkDatabase_Impl) this.database;
        __db.b();
        final SharedSQLiteStatement statement = (GenerationStatement) this.generationStatement;
        // The statement obtained here is handed back through statement.d in the finally block, so
        // it is returned even if the delete throws.
        final SqliteStatement __stmt = statement.a();
        // A null workSpecId is bound as SQL NULL at position 1 instead of as a string.
        if (_tmpWorkSpecId == null) {
            __stmt.bindNull(1);
        } else {
            __stmt.bindString(1, _tmpWorkSpecId);
        }
        // The int generation is widened to long for position 2.
        __stmt.bindLong(2, _tmpGeneration);
        // c() runs before the try, m() only after executeUpdateDelete returns without throwing,
        // and j() in finally. As a result, j() runs on both success and failure, while m() is
        // skipped when the delete throws.
        __db.c();
        try {
            __stmt.executeUpdateDelete();
            __db.m();
        } finally {
            __db.j();
            statement.d(__stmt);
        }
    }

    /**
     *  Inserts system id info through the insertion adapter.
     */
    @Override
    public void insertSystemIdInfo(SystemIdInfo info) {
        // This uses the same c(), m() and j() bracketing as the deletes, with the insertion
        // adapter doing the write between c() and m().
        final RoomDatabase __db = (WorkDatabase_Impl) this.database;
        __db.b();
        __db.c();
        try {
            ((SystemIdInfoInsertAdapter) this.insertAdapter)
                    .insert(info);
            __db.m();
        } finally {
            __db.j();
        }
    }

    /**
     *  Returns the distinct work spec ids that have system id info.
     */
    @Override
    public ArrayList getWorkSpecIds() {
        // DISTINCT makes each work spec id appear once, however many generations it has.
        final String _sql = "SELECT DISTINCT work_spec_id FROM SystemIdInfo";
        final androidx.room.k_2 _statement =
                androidx.room.k_2.b(0, _sql);
        final RoomDatabase __db = (WorkDatabase_Impl) this.database;
        __db.b();
        final Cursor cursor = QueryHelper.query(__db, _statement, false);
        try {
            final ArrayList _result;
            // getCount only sets the initial capacity; the loop below adds the entries.
            _result = new ArrayList(cursor.getCount());
            String _item;
            while (cursor.moveToNext()) {
                // A NULL column value is added as a null element, so the list may contain null. An
                // empty table gives an empty list.
                if (cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released in finally, so both happen even if
            // reading a row throws.
            cursor.close();
            _statement.release();
        }
    }

    /**
     *  Looks up system id info.
     */
    @Override
    public SystemIdInfo getSystemIdInfo(@NonNull final GenerationalId id) {
        final String _tmpWorkSpecId = id.workSpecId;
        final int _tmpGeneration = id.generation;
        final RoomDatabase __db = (WorkDatabase_Impl) this.database;
        final String _sql = "SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?";
        final androidx.room.k_2 _statement =
                androidx.room.k_2.b(2, _sql);
        // Placeholders are numbered from 1: the work spec id goes to 1 (as NULL when absent) and
        // the generation to 2.
        int _argIndex = 1;
        if (_tmpWorkSpecId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmpWorkSpecId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, _tmpGeneration);
        __db.b();
        final Cursor cursor = QueryHelper.query(__db, _statement, false);
        try {
            // The three indexes are computed from the cursor and the column names before the row
            // is read, and are reused for every column read below.
            final int id_indexOF = com.google.android.play.core.appupdate.d_2.D(cursor, "work_spec_id");
            final int generation_IndexOF = com.google.android.play.core.appupdate.d_2.D(cursor, "generation");
            final int systemId_IndexOF = com.google.android.play.core.appupdate.d_2.D(cursor, "system_id");
            final SystemIdInfo _result;
            // Only the first row is read. When no row matches the id and generation, the method
            // returns null instead of throwing.
            if (cursor.moveToFirst()) {
                final String _tmpWorkSpecId2;
                if (cursor.isNull(id_indexOF)) {
                    _tmpWorkSpecId2 = null;
                } else {
                    _tmpWorkSpecId2 = cursor.getString(id_indexOF);
                }
                final int _tmpGeneration2;
                _tmpGeneration2 = cursor.getInt(generation_IndexOF);
                final int _tmpSystemId;
                _tmpSystemId = cursor.getInt(systemId_IndexOF);
                _result = new SystemIdInfo(_tmpWorkSpecId2, _tmpGeneration2, _tmpSystemId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     *  Deletes system id info from the database.
     */
    @Override
    public void removeSystemIdInfoForWorkSpec(String workSpecId) {
        final RoomDatabase __db = (WorkDatabase_Impl) this.database;
        __db.b();
        // This follows the same pattern as removeSystemIdInfo, but binds only the work spec id at
        // position 1, with no generation.
        final SharedSQLiteStatement statement = (WorkSpecStatement) this.workSpecStatement;
        final SqliteStatement __stmt = statement.a();
        if (workSpecId == null) {
            __stmt.bindNull(1);
        } else {
            __stmt.bindString(1, workSpecId);
        }

        __db.c();
        try {
            __stmt.executeUpdateDelete();
            __db.m();
        } finally {
            __db.j();
            statement.d(__stmt);
        }
    }

    /**
     * Fills every field with an empty collection. The store methods cannot be used on such an
     * instance, because their casts to database types would fail.
     */
    public SystemIdInfoDao() {
        database = new CompactMap<>();
        insertAdapter = new SparseArray<>();
        generationStatement = new CompactArray<>();
        workSpecStatement = new CompactMap<>();
    }

    /**
     * The adapter and both statements are built on the same database instance the methods later
     * cast and call.
     */
    public SystemIdInfoDao(WorkDatabase_Impl database) {
        this.database = database;
        insertAdapter = new SystemIdInfoInsertAdapter(database);
        generationStatement = new GenerationStatement(database, 0);
        workSpecStatement = new WorkSpecStatement(database, 0);
    }

    /**
     * Stores four views as given, with no checks, in the same four fields.
     */
    public SystemIdInfoDao(ConstraintLayout layout, AppCompatImageView image, AppCompatTextView text, View view) {
        this.database = layout;
        this.insertAdapter = image;
        this.generationStatement = text;
        this.workSpecStatement = view;
    }
}
