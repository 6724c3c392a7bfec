/*
 * Maps GuideFile objects to rows of the GUIDE_FILE SQLite table and back, as greenDAO's
 * AbstractDao keyed by the Long _id. The Properties ordinals, the column order in createTable, the
 * 1-based parameter indexes in both bindValues methods and the cursor offsets in readKey and both
 * readEntity methods all describe one 49-column layout. A column added, removed or moved must
 * therefore change in every one of these places together. When writing, the base class calls
 * bindValues. When loading it calls readEntity or readKey, and after an insert it calls
 * updateKeyAfterInsert so the new row id lands in the entity.
 */
package com.selvino.mobileir.mobileirparts.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GUIDE_FILE".
*/
public class GuideFileDao extends AbstractDao<GuideFile, Long> {

    /**
     * Table name without quotes; createTable and dropTable spell the same name quoted in their
     * SQL, so a rename has to touch all three.
     */
    public static final String TABLENAME = "GUIDE_FILE";

    /**
     * Properties of entity GuideFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, entity field name, primary-key flag and
         * column name. The ordinal is the column's zero-based position, so _id at ordinal 0 is
         * read at cursor offset+0 and bound as statement parameter 1. Only _id has the primary-key
         * flag set.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Name fills a NOT NULL TEXT column; ordinal 1 pairs with parameter 2 in bindValues and
         * offset+1 in readEntity.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property VisName = new Property(2, String.class, "visName", false, "VIS_NAME");
        public final static Property Shottime = new Property(3, Long.class, "shottime", false, "SHOTTIME");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        /**
         * Longtitude and Latitude are nullable REAL columns, so an unset coordinate stays NULL in
         * the table rather than becoming 0.0.
         */
        public final static Property Longtitude = new Property(5, Double.class, "longtitude", false, "LONGTITUDE");
        public final static Property Latitude = new Property(6, Double.class, "latitude", false, "LATITUDE");
        public final static Property Storage_type = new Property(7, Integer.class, "storage_type", false, "STORAGE_TYPE");
        public final static Property Palette = new Property(8, Integer.class, "palette", false, "PALETTE");
        public final static Property Emiss = new Property(9, Integer.class, "emiss", false, "EMISS");
        public final static Property Trangemax = new Property(10, Integer.class, "trangemax", false, "TRANGEMAX");
        public final static Property Trangemin = new Property(11, Integer.class, "trangemin", false, "TRANGEMIN");
        public final static Property LogoType = new Property(12, Integer.class, "logoType", false, "LOGO_TYPE");
        public final static Property HighlowType = new Property(13, Integer.class, "highlowType", false, "HIGHLOW_TYPE");
        /**
         * Stored as TEXT NOT NULL, so bindValues writes it with no null check.
         */
        public final static Property PaletteArrayListPoint = new Property(14, String.class, "paletteArrayListPoint", false, "PALETTE_ARRAY_LIST_POINT");
        /**
         * Id at ordinal 15 is an ordinary int column separate from the _id primary key at ordinal
         * 0; getKey, hasKey and updateKeyAfterInsert look only at _id.
         */
        public final static Property Id = new Property(15, int.class, "id", false, "ID");
        public final static Property Uid = new Property(16, int.class, "uid", false, "UID");
        public final static Property Mark = new Property(17, String.class, "mark", false, "MARK");
        public final static Property Md5 = new Property(18, String.class, "md5", false, "MD5");
        public final static Property File_type = new Property(19, Integer.class, "file_type", false, "FILE_TYPE");
        public final static Property File_name = new Property(20, String.class, "file_name", false, "FILE_NAME");
        public final static Property File_ext = new Property(21, String.class, "file_ext", false, "FILE_EXT");
        public final static Property File_size = new Property(22, Long.class, "file_size", false, "FILE_SIZE");
        public final static Property Thumb_mark = new Property(23, String.class, "thumb_mark", false, "THUMB_MARK");
        public final static Property Thumb_md5 = new Property(24, String.class, "thumb_md5", false, "THUMB_MD5");
        public final static Property Thumbs = new Property(25, String.class, "thumbs", false, "THUMBS");
        public final static Property Uploadtime = new Property(26, Long.class, "uploadtime", false, "UPLOADTIME");
        public final static Property Shownum = new Property(27, String.class, "shownum", false, "SHOWNUM");
        public final static Property Lastshowtime = new Property(28, String.class, "lastshowtime", false, "LASTSHOWTIME");
        public final static Property Description = new Property(29, String.class, "description", false, "DESCRIPTION");
        public final static Property MapType = new Property(30, int.class, "mapType", false, "MAP_TYPE");
        public final static Property Orientation = new Property(31, int.class, "orientation", false, "ORIENTATION");
        /**
         * Booleans such as this one live in INTEGER columns as 1 or 0, and the readers treat any
         * nonzero value as true.
         */
        public final static Property IsScreenTotation = new Property(32, boolean.class, "isScreenTotation", false, "IS_SCREEN_TOTATION");
        /**
         * A short field kept in an INTEGER column; bindValues widens it to long and readEntity
         * reads it back with getShort.
         */
        public final static Property MY16Tbase = new Property(33, short.class, "mY16Tbase", false, "M_Y16_TBASE");
        public final static Property Mode = new Property(34, int.class, "mode", false, "MODE");
        public final static Property HumanMaxTemp = new Property(35, String.class, "humanMaxTemp", false, "HUMAN_MAX_TEMP");
        public final static Property CenterTemp = new Property(36, String.class, "centerTemp", false, "CENTER_TEMP");
        /**
         * A float held in a REAL column: written with bindDouble, so it widens to double, and read
         * with getFloat, so it narrows again.
         */
        public final static Property MaxTemp = new Property(37, float.class, "maxTemp", false, "MAX_TEMP");
        public final static Property MaxX = new Property(38, int.class, "maxX", false, "MAX_X");
        public final static Property MaxY = new Property(39, int.class, "maxY", false, "MAX_Y");
        public final static Property CameraId = new Property(40, int.class, "cameraId", false, "CAMERA_ID");
        public final static Property IsWaterMark = new Property(41, boolean.class, "isWaterMark", false, "IS_WATER_MARK");
        public final static Property IsWarnPhoto = new Property(42, boolean.class, "isWarnPhoto", false, "IS_WARN_PHOTO");
        public final static Property VisPreviewWidth = new Property(43, int.class, "visPreviewWidth", false, "VIS_PREVIEW_WIDTH");
        public final static Property VisPreviewHeight = new Property(44, int.class, "visPreviewHeight", false, "VIS_PREVIEW_HEIGHT");
        public final static Property FusionParams = new Property(45, String.class, "fusionParams", false, "FUSION_PARAMS");
        public final static Property FirstExt = new Property(46, String.class, "firstExt", false, "FIRST_EXT");
        public final static Property SecondExt = new Property(47, String.class, "secondExt", false, "SECOND_EXT");
        /**
         * The last ordinal is 48, so the table has 49 columns and bindValues ends at parameter 49.
         */
        public final static Property ThirdExt = new Property(48, String.class, "thirdExt", false, "THIRD_EXT");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession attached.
     */
    public GuideFileDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the owning DaoSession to AbstractDao.
     */
    public GuideFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS "GUIDE_FILE" (, so
        // running it against an existing table does nothing. With false, an existing table makes
        // execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order, as the trailing comments show. _id is INTEGER PRIMARY
        // KEY AUTOINCREMENT, so SQLite picks the value when an insert leaves it NULL. Columns
        // marked NOT NULL reject a row with no value, which is why bindValues binds them without
        // null checks.
        db.execSQL("CREATE TABLE " + constraint + "\"GUIDE_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"VIS_NAME\" TEXT," + // 2: visName
                "\"SHOTTIME\" INTEGER," + // 3: shottime
                "\"TYPE\" INTEGER," + // 4: type
                "\"LONGTITUDE\" REAL," + // 5: longtitude
                "\"LATITUDE\" REAL," + // 6: latitude
                "\"STORAGE_TYPE\" INTEGER," + // 7: storage_type
                "\"PALETTE\" INTEGER NOT NULL ," + // 8: palette
                "\"EMISS\" INTEGER," + // 9: emiss
                "\"TRANGEMAX\" INTEGER," + // 10: trangemax
                "\"TRANGEMIN\" INTEGER," + // 11: trangemin
                "\"LOGO_TYPE\" INTEGER NOT NULL ," + // 12: logoType
                "\"HIGHLOW_TYPE\" INTEGER NOT NULL ," + // 13: highlowType
                "\"PALETTE_ARRAY_LIST_POINT\" TEXT NOT NULL ," + // 14: paletteArrayListPoint
                "\"ID\" INTEGER NOT NULL ," + // 15: id
                "\"UID\" INTEGER NOT NULL ," + // 16: uid
                "\"MARK\" TEXT," + // 17: mark
                "\"MD5\" TEXT NOT NULL ," + // 18: md5
                "\"FILE_TYPE\" INTEGER," + // 19: file_type
                "\"FILE_NAME\" TEXT," + // 20: file_name
                "\"FILE_EXT\" TEXT," + // 21: file_ext
                "\"FILE_SIZE\" INTEGER," + // 22: file_size
                "\"THUMB_MARK\" TEXT," + // 23: thumb_mark
                "\"THUMB_MD5\" TEXT," + // 24: thumb_md5
                "\"THUMBS\" TEXT," + // 25: thumbs
                "\"UPLOADTIME\" INTEGER," + // 26: uploadtime
                "\"SHOWNUM\" TEXT," + // 27: shownum
                "\"LASTSHOWTIME\" TEXT," + // 28: lastshowtime
                "\"DESCRIPTION\" TEXT," + // 29: description
                "\"MAP_TYPE\" INTEGER NOT NULL ," + // 30: mapType
                "\"ORIENTATION\" INTEGER NOT NULL ," + // 31: orientation
                "\"IS_SCREEN_TOTATION\" INTEGER NOT NULL ," + // 32: isScreenTotation
                "\"M_Y16_TBASE\" INTEGER NOT NULL ," + // 33: mY16Tbase
                "\"MODE\" INTEGER NOT NULL ," + // 34: mode
                "\"HUMAN_MAX_TEMP\" TEXT," + // 35: humanMaxTemp
                "\"CENTER_TEMP\" TEXT," + // 36: centerTemp
                "\"MAX_TEMP\" REAL NOT NULL ," + // 37: maxTemp
                "\"MAX_X\" INTEGER NOT NULL ," + // 38: maxX
                "\"MAX_Y\" INTEGER NOT NULL ," + // 39: maxY
                "\"CAMERA_ID\" INTEGER NOT NULL ," + // 40: cameraId
                "\"IS_WATER_MARK\" INTEGER NOT NULL ," + // 41: isWaterMark
                "\"IS_WARN_PHOTO\" INTEGER NOT NULL ," + // 42: isWarnPhoto
                "\"VIS_PREVIEW_WIDTH\" INTEGER NOT NULL ," + // 43: visPreviewWidth
                "\"VIS_PREVIEW_HEIGHT\" INTEGER NOT NULL ," + // 44: visPreviewHeight
                "\"FUSION_PARAMS\" TEXT," + // 45: fusionParams
                "\"FIRST_EXT\" TEXT," + // 46: firstExt
                "\"SECOND_EXT\" TEXT," + // 47: secondExt
                "\"THIRD_EXT\" TEXT);"); // 48: thirdExt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "GUIDE_FILE", which does nothing
        // when the table is missing; with false a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUIDE_FILE\"";
        db.execSQL(sql);
    }

    /**
     * Copies every field of entity into a prepared statement through greenDAO's Database
     * abstraction; parameter n holds the column whose ordinal is n-1. Must stay in step with the
     * SQLiteStatement overload below, which binds the same values in the same order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideFile entity) {
        // Clearing first matters when the statement is reused: a nullable field skipped below then
        // goes in as NULL instead of keeping the value bound for the previous entity.
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 unbound, so it is written as NULL and SQLite assigns the
        // row id. A set _id is written as is.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // NOT NULL columns are bound with no null check, so name, paletteArrayListPoint and md5
        // must hold a value before the entity is saved.
        stmt.bindString(2, entity.getName());
 
        String visName = entity.getVisName();
        if (visName != null) {
            stmt.bindString(3, visName);
        }
 
        Long shottime = entity.getShottime();
        if (shottime != null) {
            stmt.bindLong(4, shottime);
        }
 
        // Integer values widen to 64 bits through bindLong; only non-null ones are bound.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        // Double coordinates go through bindDouble into the REAL columns and are skipped when
        // null.
        Double longtitude = entity.getLongtitude();
        if (longtitude != null) {
            stmt.bindDouble(6, longtitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(7, latitude);
        }
 
        Integer storage_type = entity.getStorage_type();
        if (storage_type != null) {
            stmt.bindLong(8, storage_type);
        }
        // Palette fills its NOT NULL column at parameter 9 unconditionally, unlike the nullable
        // columns around it.
        stmt.bindLong(9, entity.getPalette());
 
        Integer emiss = entity.getEmiss();
        if (emiss != null) {
            stmt.bindLong(10, emiss);
        }
 
        Integer trangemax = entity.getTrangemax();
        if (trangemax != null) {
            stmt.bindLong(11, trangemax);
        }
 
        Integer trangemin = entity.getTrangemin();
        if (trangemin != null) {
            stmt.bindLong(12, trangemin);
        }
        // logoType, highlowType, paletteArrayListPoint, id and uid fill the NOT NULL columns at
        // parameters 13 to 17, so all five are bound without checks.
        stmt.bindLong(13, entity.getLogoType());
        stmt.bindLong(14, entity.getHighlowType());
        stmt.bindString(15, entity.getPaletteArrayListPoint());
        // Parameter 16 is the separate id column, not the _id key bound at parameter 1.
        stmt.bindLong(16, entity.getId());
        stmt.bindLong(17, entity.getUid());
 
        String mark = entity.getMark();
        if (mark != null) {
            stmt.bindString(18, mark);
        }
        stmt.bindString(19, entity.getMd5());
 
        Integer file_type = entity.getFile_type();
        if (file_type != null) {
            stmt.bindLong(20, file_type);
        }
 
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(21, file_name);
        }
 
        String file_ext = entity.getFile_ext();
        if (file_ext != null) {
            stmt.bindString(22, file_ext);
        }
 
        Long file_size = entity.getFile_size();
        if (file_size != null) {
            stmt.bindLong(23, file_size);
        }
 
        String thumb_mark = entity.getThumb_mark();
        if (thumb_mark != null) {
            stmt.bindString(24, thumb_mark);
        }
 
        String thumb_md5 = entity.getThumb_md5();
        if (thumb_md5 != null) {
            stmt.bindString(25, thumb_md5);
        }
 
        String thumbs = entity.getThumbs();
        if (thumbs != null) {
            stmt.bindString(26, thumbs);
        }
 
        Long uploadtime = entity.getUploadtime();
        if (uploadtime != null) {
            stmt.bindLong(27, uploadtime);
        }
 
        String shownum = entity.getShownum();
        if (shownum != null) {
            stmt.bindString(28, shownum);
        }
 
        String lastshowtime = entity.getLastshowtime();
        if (lastshowtime != null) {
            stmt.bindString(29, lastshowtime);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(30, description);
        }
        // mapType through mode take parameters 31 to 35, all NOT NULL columns, and are bound every
        // time.
        stmt.bindLong(31, entity.getMapType());
        stmt.bindLong(32, entity.getOrientation());
        // Booleans are written as 1L for true and 0L for false; for example, isScreenTotation true
        // is stored as 1, and readEntity maps any nonzero value back to true.
        stmt.bindLong(33, entity.getIsScreenTotation() ? 1L: 0L);
        // The short value widens to long for binding and is read back with getShort.
        stmt.bindLong(34, entity.getMY16Tbase());
        stmt.bindLong(35, entity.getMode());
 
        String humanMaxTemp = entity.getHumanMaxTemp();
        if (humanMaxTemp != null) {
            stmt.bindString(36, humanMaxTemp);
        }
 
        String centerTemp = entity.getCenterTemp();
        if (centerTemp != null) {
            stmt.bindString(37, centerTemp);
        }
        // maxTemp is a float widened to double for its REAL column; readEntity narrows it back
        // with getFloat.
        stmt.bindDouble(38, entity.getMaxTemp());
        stmt.bindLong(39, entity.getMaxX());
        stmt.bindLong(40, entity.getMaxY());
        stmt.bindLong(41, entity.getCameraId());
        // Same 1/0 encoding as parameter 33, for isWaterMark here and isWarnPhoto on the next
        // line.
        stmt.bindLong(42, entity.getIsWaterMark() ? 1L: 0L);
        stmt.bindLong(43, entity.getIsWarnPhoto() ? 1L: 0L);
        stmt.bindLong(44, entity.getVisPreviewWidth());
        stmt.bindLong(45, entity.getVisPreviewHeight());
 
        // The last four columns are nullable TEXT and are bound only when set; thirdExt closes the
        // list at parameter 49.
        String fusionParams = entity.getFusionParams();
        if (fusionParams != null) {
            stmt.bindString(46, fusionParams);
        }
 
        String firstExt = entity.getFirstExt();
        if (firstExt != null) {
            stmt.bindString(47, firstExt);
        }
 
        String secondExt = entity.getSecondExt();
        if (secondExt != null) {
            stmt.bindString(48, secondExt);
        }
 
        String thirdExt = entity.getThirdExt();
        if (thirdExt != null) {
            stmt.bindString(49, thirdExt);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement. Any
     * change to an index or to null handling has to be copied here too, or the two write paths
     * will store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideFile entity) {
        // Cleared for the same reason as above: a reused statement would otherwise carry over
        // values into columns skipped for being null.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // As in the other overload, name and later md5 and paletteArrayListPoint go in without a
        // null check because their columns are NOT NULL.
        stmt.bindString(2, entity.getName());
 
        String visName = entity.getVisName();
        if (visName != null) {
            stmt.bindString(3, visName);
        }
 
        Long shottime = entity.getShottime();
        if (shottime != null) {
            stmt.bindLong(4, shottime);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        Double longtitude = entity.getLongtitude();
        if (longtitude != null) {
            stmt.bindDouble(6, longtitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(7, latitude);
        }
 
        Integer storage_type = entity.getStorage_type();
        if (storage_type != null) {
            stmt.bindLong(8, storage_type);
        }
        stmt.bindLong(9, entity.getPalette());
 
        Integer emiss = entity.getEmiss();
        if (emiss != null) {
            stmt.bindLong(10, emiss);
        }
 
        Integer trangemax = entity.getTrangemax();
        if (trangemax != null) {
            stmt.bindLong(11, trangemax);
        }
 
        Integer trangemin = entity.getTrangemin();
        if (trangemin != null) {
            stmt.bindLong(12, trangemin);
        }
        stmt.bindLong(13, entity.getLogoType());
        stmt.bindLong(14, entity.getHighlowType());
        stmt.bindString(15, entity.getPaletteArrayListPoint());
        stmt.bindLong(16, entity.getId());
        stmt.bindLong(17, entity.getUid());
 
        String mark = entity.getMark();
        if (mark != null) {
            stmt.bindString(18, mark);
        }
        stmt.bindString(19, entity.getMd5());
 
        Integer file_type = entity.getFile_type();
        if (file_type != null) {
            stmt.bindLong(20, file_type);
        }
 
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(21, file_name);
        }
 
        String file_ext = entity.getFile_ext();
        if (file_ext != null) {
            stmt.bindString(22, file_ext);
        }
 
        Long file_size = entity.getFile_size();
        if (file_size != null) {
            stmt.bindLong(23, file_size);
        }
 
        String thumb_mark = entity.getThumb_mark();
        if (thumb_mark != null) {
            stmt.bindString(24, thumb_mark);
        }
 
        String thumb_md5 = entity.getThumb_md5();
        if (thumb_md5 != null) {
            stmt.bindString(25, thumb_md5);
        }
 
        String thumbs = entity.getThumbs();
        if (thumbs != null) {
            stmt.bindString(26, thumbs);
        }
 
        Long uploadtime = entity.getUploadtime();
        if (uploadtime != null) {
            stmt.bindLong(27, uploadtime);
        }
 
        String shownum = entity.getShownum();
        if (shownum != null) {
            stmt.bindString(28, shownum);
        }
 
        String lastshowtime = entity.getLastshowtime();
        if (lastshowtime != null) {
            stmt.bindString(29, lastshowtime);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(30, description);
        }
        stmt.bindLong(31, entity.getMapType());
        stmt.bindLong(32, entity.getOrientation());
        stmt.bindLong(33, entity.getIsScreenTotation() ? 1L: 0L);
        stmt.bindLong(34, entity.getMY16Tbase());
        stmt.bindLong(35, entity.getMode());
 
        String humanMaxTemp = entity.getHumanMaxTemp();
        if (humanMaxTemp != null) {
            stmt.bindString(36, humanMaxTemp);
        }
 
        String centerTemp = entity.getCenterTemp();
        if (centerTemp != null) {
            stmt.bindString(37, centerTemp);
        }
        stmt.bindDouble(38, entity.getMaxTemp());
        stmt.bindLong(39, entity.getMaxX());
        stmt.bindLong(40, entity.getMaxY());
        stmt.bindLong(41, entity.getCameraId());
        stmt.bindLong(42, entity.getIsWaterMark() ? 1L: 0L);
        stmt.bindLong(43, entity.getIsWarnPhoto() ? 1L: 0L);
        stmt.bindLong(44, entity.getVisPreviewWidth());
        stmt.bindLong(45, entity.getVisPreviewHeight());
 
        String fusionParams = entity.getFusionParams();
        if (fusionParams != null) {
            stmt.bindString(46, fusionParams);
        }
 
        String firstExt = entity.getFirstExt();
        if (firstExt != null) {
            stmt.bindString(47, firstExt);
        }
 
        String secondExt = entity.getSecondExt();
        if (secondExt != null) {
            stmt.bindString(48, secondExt);
        }
 
        String thirdExt = entity.getThirdExt();
        if (thirdExt != null) {
            stmt.bindString(49, thirdExt);
        }
    }

    /**
     * Reads only the primary key from a row whose GUIDE_FILE columns begin at offset; for example,
     * with offset 3 the key is read from cursor column 3. A NULL _id yields null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GuideFile readEntity(Cursor cursor, int offset) {
        // Builds a new GuideFile from the 49 columns starting at offset, passing them to the
        // constructor in ordinal order. Nullable columns are checked with isNull so that they
        // become Java null rather than 0 or 0.0. NOT NULL columns are read directly, and booleans
        // use getShort != 0, so a stored 1 gives true and 0 gives false.
        GuideFile entity = new GuideFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // visName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // shottime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // longtitude
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // latitude
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // storage_type
            cursor.getInt(offset + 8), // palette
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // emiss
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // trangemax
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // trangemin
            cursor.getInt(offset + 12), // logoType
            cursor.getInt(offset + 13), // highlowType
            cursor.getString(offset + 14), // paletteArrayListPoint
            cursor.getInt(offset + 15), // id
            cursor.getInt(offset + 16), // uid
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // mark
            cursor.getString(offset + 18), // md5
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // file_type
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // file_name
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // file_ext
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // file_size
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // thumb_mark
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // thumb_md5
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // thumbs
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // uploadtime
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // shownum
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // lastshowtime
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // description
            cursor.getInt(offset + 30), // mapType
            cursor.getInt(offset + 31), // orientation
            cursor.getShort(offset + 32) != 0, // isScreenTotation
            cursor.getShort(offset + 33), // mY16Tbase
            cursor.getInt(offset + 34), // mode
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // humanMaxTemp
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // centerTemp
            cursor.getFloat(offset + 37), // maxTemp
            cursor.getInt(offset + 38), // maxX
            cursor.getInt(offset + 39), // maxY
            cursor.getInt(offset + 40), // cameraId
            cursor.getShort(offset + 41) != 0, // isWaterMark
            cursor.getShort(offset + 42) != 0, // isWarnPhoto
            cursor.getInt(offset + 43), // visPreviewWidth
            cursor.getInt(offset + 44), // visPreviewHeight
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // fusionParams
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // firstExt
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // secondExt
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48) // thirdExt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideFile entity, int offset) {
        // Refills an existing entity in place from the same columns and offsets as the
        // constructing readEntity above, overwriting every field including _id. The two readers
        // must change together.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setVisName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShottime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // As in the constructing reader, the isNull guards keep nullable numeric columns null
        // instead of turning them into 0.
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLongtitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setLatitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setStorage_type(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPalette(cursor.getInt(offset + 8));
        entity.setEmiss(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setTrangemax(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setTrangemin(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setLogoType(cursor.getInt(offset + 12));
        entity.setHighlowType(cursor.getInt(offset + 13));
        entity.setPaletteArrayListPoint(cursor.getString(offset + 14));
        entity.setId(cursor.getInt(offset + 15));
        entity.setUid(cursor.getInt(offset + 16));
        entity.setMark(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMd5(cursor.getString(offset + 18));
        entity.setFile_type(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setFile_name(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setFile_ext(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFile_size(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setThumb_mark(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setThumb_md5(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setThumbs(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setUploadtime(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setShownum(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setLastshowtime(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setDescription(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setMapType(cursor.getInt(offset + 30));
        entity.setOrientation(cursor.getInt(offset + 31));
        // Nonzero means true, matching the 1 or 0 that bindValues writes.
        entity.setIsScreenTotation(cursor.getShort(offset + 32) != 0);
        entity.setMY16Tbase(cursor.getShort(offset + 33));
        entity.setMode(cursor.getInt(offset + 34));
        entity.setHumanMaxTemp(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setCenterTemp(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setMaxTemp(cursor.getFloat(offset + 37));
        entity.setMaxX(cursor.getInt(offset + 38));
        entity.setMaxY(cursor.getInt(offset + 39));
        entity.setCameraId(cursor.getInt(offset + 40));
        entity.setIsWaterMark(cursor.getShort(offset + 41) != 0);
        entity.setIsWarnPhoto(cursor.getShort(offset + 42) != 0);
        entity.setVisPreviewWidth(cursor.getInt(offset + 43));
        entity.setVisPreviewHeight(cursor.getInt(offset + 44));
        entity.setFusionParams(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setFirstExt(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setSecondExt(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setThirdExt(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideFile entity, long rowId) {
        // Runs after an insert with the row id SQLite returned. Because _id is declared INTEGER
        // PRIMARY KEY, that row id is the _id value, so storing it links the entity to its row for
        // later updates or deletes; the same value is returned as the key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GuideFile entity) {
        // A null entity yields a null key here rather than a dereference.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GuideFile entity) {
        // An entity has a key only once _id is non-null, for example after updateKeyAfterInsert
        // has stored the row id.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing GUIDE_FILE rows in place, not only
        // insert and delete them.
        return true;
    }
    
}
