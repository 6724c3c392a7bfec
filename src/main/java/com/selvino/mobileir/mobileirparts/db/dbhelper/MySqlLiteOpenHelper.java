/*
 * Opens the greenDAO database and, on each schema upgrade, logs both versions and hands the
 * database to MigrationHelper for the GuideFile table.
 */
package com.selvino.mobileir.mobileirparts.db.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvino.mobileir.mobileirparts.db.DaoMaster;
import com.selvino.mobileir.mobileirparts.db.GuideFileDao;

import org.greenrobot.greendao.database.Database;

public class MySqlLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySqlLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("lxq", "oldVersion:" + oldVersion + ",newVersion" + newVersion);
        // Only GuideFileDao is passed, so only that table is migrated, whatever the old and new
        // versions are.
        MigrationHelper.getInstance().migrate(db, GuideFileDao.class);
    }

}
