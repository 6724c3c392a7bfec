/*
 * Holds one saved image record, with its capture metadata, temperature readings and file details,
 * and moves it between Android components through an android.os.Parcel. writeToParcel and the
 * Parcel constructor are two halves of one format: they visit the fields in the same fixed order.
 * Each nullable boxed field is preceded by a presence byte, 0 for null or 1 followed by the value.
 * DaoSession registers this class with GuideFileDao. The rest of the class is a full-argument
 * constructor, a no-argument constructor and plain accessors, some of them duplicate pairs over
 * one field.
 */
package com.selvino.mobileir.mobileirparts.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片的实体类用来生成数据库
 */

public class GuideFile implements Parcelable {
    /**
     * Returns 0, telling Android the parcelled content holds no file descriptors; every field
     * written below is a primitive or a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in exactly the order the Parcel constructor reads them. Adding, removing
     * or reordering a write without the matching read shifts every later value, so reads land on
     * the wrong bytes. Example: a null _id produces just the byte 0, while _id 5 produces the byte
     * 1 and then the long 5.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this._id);
        }
        dest.writeString(this.name);
        dest.writeString(this.visName);
        if (shottime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.shottime);
        }
        // Integer fields use writeInt after the presence byte, Doubles use writeDouble and Longs
        // use writeLong. The reader must use the matching read call, or the number of bytes
        // consumed differs and every later field is misread.
        if (type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.type);
        }
        if (longtitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.longtitude);
        }
        if (latitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.latitude);
        }
        if (storage_type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.storage_type);
        }
        // palette has the default 0 but is still nullable, so it keeps its presence byte like the
        // other boxed fields.
        if (palette == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.palette);
        }
        if (emiss == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.emiss);
        }
        if (trangemax == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.trangemax);
        }
        if (trangemin == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.trangemin);
        }
        if (logoType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.logoType);
        }
        if (highlowType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.highlowType);
        }
        // Strings need no presence byte because writeString and readString carry null themselves.
        // Primitive fields such as id and uid are written bare, with no presence byte.
        dest.writeString(this.paletteArrayListPoint);
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeString(this.mark);
        dest.writeString(this.md5);
        if (file_type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.file_type);
        }
        dest.writeString(this.file_name);
        dest.writeString(this.file_ext);
        if (file_size == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.file_size);
        }
        dest.writeString(this.thumb_mark);
        dest.writeString(this.thumb_md5);
        dest.writeString(this.thumbs);
        if (uploadtime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.uploadtime);
        }
        dest.writeString(this.shownum);
        dest.writeString(this.lastshowtime);
        dest.writeString(this.description);
        dest.writeInt(this.mapType);
        dest.writeInt(this.orientation);
        // Booleans travel as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isScreenTotation ? (byte) 1 : (byte) 0);
        // The short mY16Tbase is widened to int here, and the constructor narrows it back with a
        // cast. A value such as -3 is written as the int -3 and read back as the short -3.
        dest.writeInt(this.mY16Tbase);
        dest.writeInt(this.mode);
        dest.writeString(this.humanMaxTemp);
        dest.writeString(this.centerTemp);
        dest.writeFloat(this.maxTemp);
        dest.writeInt(this.maxX);
        dest.writeInt(this.maxY);
        dest.writeInt(this.cameraId);
        dest.writeByte(this.isWaterMark ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWarnPhoto ? (byte) 1 : (byte) 0);
        dest.writeInt(this.visPreviewWidth);
        dest.writeInt(this.visPreviewHeight);
        // fusionParams and the three Ext strings end the format. A new field has to be written and
        // read at the same position on both sides.
        dest.writeString(this.fusionParams);
        dest.writeString(this.firstExt);
        dest.writeString(this.secondExt);
        dest.writeString(this.thirdExt);
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel, consuming values in the same
     * order. It is protected, so code outside the package and subclasses reaches it through
     * CREATOR.
     */
    protected GuideFile(Parcel in) {
        palette = 0;
        logoType = 0;
        highlowType = 0;
        md5 = "guide";
        // Each presence byte decides whether the following value is read. When the byte is 0,
        // nothing more is consumed for that field and it stays null.
        if (in.readByte() == 0) {
            this._id = null;
        } else {
            this._id = in.readLong();
        }
        this.name = in.readString();
        this.visName = in.readString();
        if (in.readByte() == 0) {
            this.shottime = null;
        } else {
            this.shottime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.type = null;
        } else {
            this.type = in.readInt();
        }
        if (in.readByte() == 0) {
            this.longtitude = null;
        } else {
            this.longtitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.latitude = null;
        } else {
            this.latitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.storage_type = null;
        } else {
            this.storage_type = in.readInt();
        }
        // A null palette written by writeToParcel comes back null here and replaces the 0 assigned
        // at the top of this constructor. logoType and highlowType behave the same way.
        if (in.readByte() == 0) {
            this.palette = null;
        } else {
            this.palette = in.readInt();
        }
        if (in.readByte() == 0) {
            this.emiss = null;
        } else {
            this.emiss = in.readInt();
        }
        if (in.readByte() == 0) {
            this.trangemax = null;
        } else {
            this.trangemax = in.readInt();
        }
        if (in.readByte() == 0) {
            this.trangemin = null;
        } else {
            this.trangemin = in.readInt();
        }
        if (in.readByte() == 0) {
            this.logoType = null;
        } else {
            this.logoType = in.readInt();
        }
        if (in.readByte() == 0) {
            this.highlowType = null;
        } else {
            this.highlowType = in.readInt();
        }
        // readString restores both text and null, matching writeString.
        this.paletteArrayListPoint = in.readString();
        this.id = in.readInt();
        this.uid = in.readInt();
        this.mark = in.readString();
        // md5 takes the parcelled value, null included, so the "guide" assigned at the start
        // remains only if that is what was written.
        this.md5 = in.readString();
        if (in.readByte() == 0) {
            this.file_type = null;
        } else {
            this.file_type = in.readInt();
        }
        this.file_name = in.readString();
        this.file_ext = in.readString();
        if (in.readByte() == 0) {
            this.file_size = null;
        } else {
            this.file_size = in.readLong();
        }
        this.thumb_mark = in.readString();
        this.thumb_md5 = in.readString();
        this.thumbs = in.readString();
        if (in.readByte() == 0) {
            this.uploadtime = null;
        } else {
            this.uploadtime = in.readLong();
        }
        this.shownum = in.readString();
        this.lastshowtime = in.readString();
        this.description = in.readString();
        this.mapType = in.readInt();
        this.orientation = in.readInt();
        // Any nonzero byte reads as true, so only 0 gives false.
        this.isScreenTotation = in.readByte() != 0;
        // The int is narrowed back to short. It was widened from a short in writeToParcel, so the
        // cast loses nothing.
        this.mY16Tbase = (short) in.readInt();
        this.mode = in.readInt();
        this.humanMaxTemp = in.readString();
        this.centerTemp = in.readString();
        this.maxTemp = in.readFloat();
        this.maxX = in.readInt();
        this.maxY = in.readInt();
        this.cameraId = in.readInt();
        this.isWaterMark = in.readByte() != 0;
        this.isWarnPhoto = in.readByte() != 0;
        this.visPreviewWidth = in.readInt();
        this.visPreviewHeight = in.readInt();
        this.fusionParams = in.readString();
        this.firstExt = in.readString();
        this.secondExt = in.readString();
        this.thirdExt = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild GuideFile objects from a
     * parcel. It must stay public, static and named CREATOR.
     */
    public static final Creator<GuideFile> CREATOR = new Creator<GuideFile>() {
        @Override
        public GuideFile createFromParcel(Parcel source) {
            return new GuideFile(source);
        }

        @Override
        public GuideFile[] newArray(int size) {
            // Returns an array of the requested size, with every slot null.
            return new GuideFile[size];
        }
    };

    @Override
    public String toString() {
        // Lists most fields for logging; _id and the three Ext strings are left out. A null String
        // prints inside its quotes, so a new GuideFile() shows name='null', palette=0 and
        // md5='guide'.
        return "GuideFile{" +
                "name='" + name + '\'' +
                ", visName='" + visName + '\'' +
                ", shottime=" + shottime +
                ", type=" + type +
                ", longtitude=" + longtitude +
                ", latitude=" + latitude +
                ", storage_type=" + storage_type +
                ", palette=" + palette +
                ", emiss=" + emiss +
                ", trangemax=" + trangemax +
                ", trangemin=" + trangemin +
                ", logoType=" + logoType +
                ", highlowType=" + highlowType +
                ", paletteArrayListPoint='" + paletteArrayListPoint + '\'' +
                ", id=" + id +
                ", uid=" + uid +
                ", mark='" + mark + '\'' +
                ", md5='" + md5 + '\'' +
                ", file_type=" + file_type +
                ", file_name='" + file_name + '\'' +
                ", file_ext='" + file_ext + '\'' +
                ", file_size=" + file_size +
                ", thumb_mark='" + thumb_mark + '\'' +
                ", thumb_md5='" + thumb_md5 + '\'' +
                ", thumbs='" + thumbs + '\'' +
                ", uploadtime=" + uploadtime +
                ", shownum='" + shownum + '\'' +
                ", lastshowtime='" + lastshowtime + '\'' +
                ", description='" + description + '\'' +
                ", mapType=" + mapType +
                ", orientation=" + orientation +
                ", isScreenTotation=" + isScreenTotation +
                ", mY16Tbase=" + mY16Tbase +
                ", mode=" + mode +
                ", humanMaxTemp='" + humanMaxTemp + '\'' +
                ", centerTemp='" + centerTemp + '\'' +
                ", maxTemp=" + maxTemp +
                ", maxX=" + maxX +
                ", maxY=" + maxY +
                ", cameraId=" + cameraId +
                ", isWaterMark=" + isWaterMark +
                ", isWarnPhoto=" + isWarnPhoto +
                ", visPreviewWidth=" + visPreviewWidth +
                ", visPreviewHeight=" + visPreviewHeight +
                ", fusionParams=" + fusionParams +
                '}';
    }

    private Long _id;
    private String name;
    private String visName;
    private Long shottime;
    private Integer type;
    private Double longtitude;
    private Double latitude;
    private Integer storage_type;
    /**
     * palette, logoType and highlowType start at 0, and md5 at "guide", only in objects built with
     * the no-argument constructor. The full constructor and the Parcel constructor replace them
     * with whatever they are given, null included.
     */
    private Integer palette = 0;
    private Integer emiss;
    private Integer trangemax;
    private Integer trangemin;
    private Integer logoType = 0;
    private Integer highlowType = 0;
    private String paletteArrayListPoint;
    /**
     * id and uid are primitive ints, separate from the boxed _id. They default to 0 and can never
     * be null.
     */
    private int id;
    private int uid;
    private String mark;
    private String md5 = "guide";
    private Integer file_type;
    private String file_name;
    private String file_ext;
    private Long file_size;
    private String thumb_mark;
    private String thumb_md5;
    private String thumbs;
    private Long uploadtime;
    private String shownum;
    private String lastshowtime;
    private String description;
    private int mapType;
    private int orientation;
    /**
     * isScreenTotation, mY16Tbase, isWaterMark and isWarnPhoto each have two getter and setter
     * pairs that read and write this one field.
     */
    private boolean isScreenTotation;
    private short mY16Tbase;
    private int mode;
    private String humanMaxTemp;
    private String centerTemp;
    private float maxTemp;
    private int maxX;
    private int maxY;
    private int cameraId;
    private boolean isWaterMark;
    private boolean isWarnPhoto;
    private int visPreviewWidth;
    private int visPreviewHeight;
    private String fusionParams;
    private String firstExt;
    private String secondExt;
    private String thirdExt;

    /**
     * Assigns every field straight from its argument, with no checks or defaults. Passing null for
     * palette, logoType, highlowType or md5 stores null rather than 0 or "guide". Many
     * neighbouring arguments share a type, so swapping two of them still compiles.
     */
    public GuideFile(Long _id, String name, String visName, Long shottime, Integer type,
                     Double longtitude, Double latitude, Integer storage_type, Integer palette, Integer emiss,
                     Integer trangemax, Integer trangemin, Integer logoType, Integer highlowType, String paletteArrayListPoint,
                     int id, int uid, String mark, String md5, Integer file_type, String file_name, String file_ext, Long
                             file_size, String thumb_mark, String thumb_md5, String thumbs, Long uploadtime, String shownum, String
                             lastshowtime, String description, int mapType, int orientation, boolean isScreenTotation, short mY16Tbase,
                     int mode, String humanMaxTemp, String centerTemp, float maxTemp, int maxX, int maxY, int cameraId, boolean
                             isWaterMark, boolean isWarnPhoto, int visPreviewWidth, int visPreviewHeight, String fusionParams, String firstExt,
                     String secondExt, String thirdExt) {
        this._id = _id;
        this.name = name;
        this.visName = visName;
        this.shottime = shottime;
        this.type = type;
        this.longtitude = longtitude;
        this.latitude = latitude;
        this.storage_type = storage_type;
        this.palette = palette;
        this.emiss = emiss;
        this.trangemax = trangemax;
        this.trangemin = trangemin;
        this.logoType = logoType;
        this.highlowType = highlowType;
        this.paletteArrayListPoint = paletteArrayListPoint;
        this.id = id;
        this.uid = uid;
        this.mark = mark;
        this.md5 = md5;
        this.file_type = file_type;
        this.file_name = file_name;
        this.file_ext = file_ext;
        this.file_size = file_size;
        this.thumb_mark = thumb_mark;
        this.thumb_md5 = thumb_md5;
        this.thumbs = thumbs;
        this.uploadtime = uploadtime;
        this.shownum = shownum;
        this.lastshowtime = lastshowtime;
        this.description = description;
        this.mapType = mapType;
        this.orientation = orientation;
        this.isScreenTotation = isScreenTotation;
        this.mY16Tbase = mY16Tbase;
        this.mode = mode;
        this.humanMaxTemp = humanMaxTemp;
        this.centerTemp = centerTemp;
        this.maxTemp = maxTemp;
        this.maxX = maxX;
        this.maxY = maxY;
        this.cameraId = cameraId;
        this.isWaterMark = isWaterMark;
        this.isWarnPhoto = isWarnPhoto;
        this.visPreviewWidth = visPreviewWidth;
        this.visPreviewHeight = visPreviewHeight;
        this.fusionParams = fusionParams;
        this.firstExt = firstExt;
        this.secondExt = secondExt;
        this.thirdExt = thirdExt;
    }

    /**
     * Leaves each field at its declared default. Boxed and String fields are null except palette,
     * logoType and highlowType (0) and md5 ("guide"); primitives are 0 or false.
     */
    public GuideFile() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVisName() {
        return this.visName;
    }

    public void setVisName(String visName) {
        this.visName = visName;
    }

    /**
     * Returns the boxed value, which can be null. Unboxing a null into a long throws
     * NullPointerException.
     */
    public Long getShottime() {
        return this.shottime;
    }

    public void setShottime(Long shottime) {
        this.shottime = shottime;
    }

    /**
     * Can return null, for instance after unparcelling a record whose type was null.
     */
    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Can return null; the parcel format keeps null coordinates apart from 0.0.
     */
    public Double getLongtitude() {
        return this.longtitude;
    }

    public void setLongtitude(Double longtitude) {
        this.longtitude = longtitude;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Integer getStorage_type() {
        return this.storage_type;
    }

    public void setStorage_type(Integer storage_type) {
        this.storage_type = storage_type;
    }

    /**
     * Can return null despite the default 0, when a null was set, passed to the full constructor
     * or unparcelled.
     */
    public Integer getPalette() {
        return this.palette;
    }

    public void setPalette(Integer palette) {
        this.palette = palette;
    }

    public Integer getEmiss() {
        return this.emiss;
    }

    public void setEmiss(Integer emiss) {
        this.emiss = emiss;
    }

    public Integer getTrangemax() {
        return this.trangemax;
    }

    public void setTrangemax(Integer trangemax) {
        this.trangemax = trangemax;
    }

    public Integer getTrangemin() {
        return this.trangemin;
    }

    public void setTrangemin(Integer trangemin) {
        this.trangemin = trangemin;
    }

    public Integer getLogoType() {
        return this.logoType;
    }

    public void setLogoType(Integer logoType) {
        this.logoType = logoType;
    }

    public Integer getHighlowType() {
        return this.highlowType;
    }

    public void setHighlowType(Integer highlowType) {
        this.highlowType = highlowType;
    }

    public String getPaletteArrayListPoint() {
        return this.paletteArrayListPoint;
    }

    public void setPaletteArrayListPoint(String paletteArrayListPoint) {
        this.paletteArrayListPoint = paletteArrayListPoint;
    }

    /**
     * Returns the primitive id, which is separate from the boxed value returned by get_id.
     */
    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getMark() {
        return this.mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Integer getFile_type() {
        return this.file_type;
    }

    public void setFile_type(Integer file_type) {
        this.file_type = file_type;
    }

    public String getFile_name() {
        return this.file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_ext() {
        return this.file_ext;
    }

    public void setFile_ext(String file_ext) {
        this.file_ext = file_ext;
    }

    /**
     * Can return null, so unboxing it into a long needs a null check first.
     */
    public Long getFile_size() {
        return this.file_size;
    }

    public void setFile_size(Long file_size) {
        this.file_size = file_size;
    }

    public String getThumb_mark() {
        return this.thumb_mark;
    }

    public void setThumb_mark(String thumb_mark) {
        this.thumb_mark = thumb_mark;
    }

    public String getThumb_md5() {
        return this.thumb_md5;
    }

    public void setThumb_md5(String thumb_md5) {
        this.thumb_md5 = thumb_md5;
    }

    public String getThumbs() {
        return this.thumbs;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }

    public Long getUploadtime() {
        return this.uploadtime;
    }

    public void setUploadtime(Long uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getShownum() {
        return this.shownum;
    }

    public void setShownum(String shownum) {
        this.shownum = shownum;
    }

    public String getLastshowtime() {
        return this.lastshowtime;
    }

    public void setLastshowtime(String lastshowtime) {
        this.lastshowtime = lastshowtime;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Reads the same field as getIsScreenTotation. setScreenTotation and setIsScreenTotation both
     * write it.
     */
    public boolean isScreenTotation() {
        return isScreenTotation;
    }

    public void setScreenTotation(boolean screenTotation) {
        isScreenTotation = screenTotation;
    }

    /**
     * getmY16Tbase and getMY16Tbase return the same short field, and the two matching setters both
     * write it.
     */
    public short getmY16Tbase() {
        return mY16Tbase;
    }

    public void setmY16Tbase(short mY16Tbase) {
        this.mY16Tbase = mY16Tbase;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getHumanMaxTemp() {
        return humanMaxTemp;
    }

    public void setHumanMaxTemp(String humanMaxTemp) {
        this.humanMaxTemp = humanMaxTemp;
    }

    public String getCenterTemp() {
        return centerTemp;
    }

    public void setCenterTemp(String centerTemp) {
        this.centerTemp = centerTemp;
    }

    /**
     * A primitive float, so a record that never set it reports 0.0 rather than null.
     */
    public float getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(float maxTemp) {
        this.maxTemp = maxTemp;
    }

    public int getMaxX() {
        return maxX;
    }

    public void setMaxX(int maxX) {
        this.maxX = maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * Returns the boxed _id, null when none was set or when the parcel carried a null.
     */
    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public boolean getIsScreenTotation() {
        return this.isScreenTotation;
    }

    public void setIsScreenTotation(boolean isScreenTotation) {
        this.isScreenTotation = isScreenTotation;
    }

    public short getMY16Tbase() {
        return this.mY16Tbase;
    }

    public void setMY16Tbase(short mY16Tbase) {
        this.mY16Tbase = mY16Tbase;
    }

    /**
     * Reads the same field as getIsWaterMark. setWaterMark and setIsWaterMark both write it.
     */
    public boolean isWaterMark() {
        return isWaterMark;
    }

    public void setWaterMark(boolean waterMark) {
        isWaterMark = waterMark;
    }

    /**
     * Reads the same field as getIsWarnPhoto. setWarnPhoto and setIsWarnPhoto both write it.
     */
    public boolean isWarnPhoto() {
        return isWarnPhoto;
    }

    public void setWarnPhoto(boolean warnPhoto) {
        isWarnPhoto = warnPhoto;
    }

    /**
     * Defaults to 0 when never set, because the field is a primitive int.
     */
    public int getVisPreviewWidth() {
        return visPreviewWidth;
    }

    public void setVisPreviewWidth(int visPreviewWidth) {
        this.visPreviewWidth = visPreviewWidth;
    }

    public int getVisPreviewHeight() {
        return visPreviewHeight;
    }

    public void setVisPreviewHeight(int visPreviewHeight) {
        this.visPreviewHeight = visPreviewHeight;
    }

    public boolean getIsWaterMark() {
        return this.isWaterMark;
    }

    public void setIsWaterMark(boolean isWaterMark) {
        this.isWaterMark = isWaterMark;
    }

    public String getFusionParams() {
        return this.fusionParams;
    }

    public void setFusionParams(String fusionParams) {
        this.fusionParams = fusionParams;
    }

    /**
     * firstExt, secondExt and thirdExt are carried through the parcel, last in order, but toString
     * leaves them out.
     */
    public String getFirstExt() {
        return this.firstExt;
    }

    public void setFirstExt(String firstExt) {
        this.firstExt = firstExt;
    }

    public String getSecondExt() {
        return this.secondExt;
    }

    public void setSecondExt(String secondExt) {
        this.secondExt = secondExt;
    }

    public String getThirdExt() {
        return this.thirdExt;
    }

    public void setThirdExt(String thirdExt) {
        this.thirdExt = thirdExt;
    }

    /**
     * Same field as isWarnPhoto, so either getter returns the value stored by either setter.
     */
    public boolean getIsWarnPhoto() {
        return this.isWarnPhoto;
    }

    public void setIsWarnPhoto(boolean isWarnPhoto) {
        this.isWarnPhoto = isWarnPhoto;
    }
}
