/*
 * Handles the DAO classes in the order given, each through the same rename, create, copy and drop
 * steps. Column lists are read from the database itself. Every table must already exist, since the
 * rename fails otherwise.
 */
package com.selvino.mobileir.mobileirparts.db.dbhelper;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves each DAO's table to the current schema and keeps its rows: the old table is renamed, the
 * new one created by the DAO, the columns both have copied over, and the old table dropped.
 */
public class MigrationHelper {
    private static final MigrationHelper INSTANCE = new MigrationHelper();

    public static MigrationHelper getInstance() {
        return INSTANCE;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String temp = table + "_TEMP";
            // A table left under the temporary name would make the rename fail, so it is dropped
            // first.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            try {
                // createTable is static, hence the null target; false omits IF NOT EXISTS, since
                // the name was just freed.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create table " + table, e);
            }
            List<String> oldColumns = columns(db, temp);
            List<String> kept = new ArrayList<>();
            // Only columns in both tables are copied, in the new table's order; e.g. old (_id,
            // NAME) and new (_id, NAME, TYPE) copy _id and NAME, and TYPE takes its default.
            for (String column : columns(db, table)) {
                if (oldColumns.contains(column)) {
                    kept.add("\"" + column + "\"");
                }
            }
            String list = String.join(",", kept);
            db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows but still reports the column names.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return Arrays.asList(cursor.getColumnNames());
        }
    }
}
