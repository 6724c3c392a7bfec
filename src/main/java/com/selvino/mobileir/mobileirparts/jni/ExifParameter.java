/*
 * Carries EXIF metadata for one image as public fields with no validation, so any value can be
 * stored, including an Orientation outside 1 to 8. Text fields stay null and numeric ones stay 0
 * until set. GPS coordinates are kept as separate degree, minute and second parts, with the
 * hemisphere held apart in the Ref strings.
 */
package com.selvino.mobileir.mobileirparts.jni;

public class ExifParameter {

    public String ImageDescription;/* 图像描述（＜60 个字符） */

    public String Make;/* 摄像头生产商，如Rit,Micron */

    public String Model;/* 摄像头型号，如DSC–5000 */

    public int Orientation;/* 影像方向/ 角度（1−8） */

    public int XResolution;/* 水平分辨率/ dpi（暂填0） */

    public int YResolution;/* 竖直分辨率/ dpi（暂填0） */

    public int ResolutionUnit;/* 分辨率单位（暂填0） */

    public String Software;/* 摄像头固件版本 */

    public String DateTime;/* 成像时间*/

    public String Copyright;/* 版权 */

    public int GPSInfo;/* GPS 信息标志（暂填0） */

    public String GPSVersion;/* GPS 数据格式（暂填0） */

    public String GPSLatitudeRef;/* 纬度（N 为北纬，S 为南纬） */

    /**
     * A latitude of 31.5125 degrees splits as D 31, M 30, S 45.0, since 0.5125 × 60 = 30.75
     * minutes and 0.75 × 60 = 45 seconds; the hemisphere goes in GPSLatitudeRef, not in these
     * numbers.
     */
    public int GPSLatitudeD;/* 纬度度数 */

    public int GPSLatitudeM;/* 纬度分钟数 */

    public double GPSLatitudeS;/* 纬度秒数 */

    public String GPSLongitudeRef;/* 经度（E 为东经，W 为西经） */

    public int GPSLongitudeD;/* 经度度数 */

    public int GPSLongitudeM;/* 经度分钟数 */

    public double GPSLongitudeS;/* 经度秒数 */

    public int GPSAltitudeRef;/* 海拔高度（-1 水平面以下，1 水平面以上） */

    public double GPSAltitude;/* 海拔高度（单位m） */

    /**
     * Lists every field in declaration order.
     */
    @Override
    public String toString() {
        return "ExifParameter [ImageDescription=" + ImageDescription + ", Make="
                + Make + ", Model=" + Model + ", Orientation=" + Orientation
                + ", XResolution=" + XResolution + ", YResolution="
                + YResolution + ", ResolutionUnit=" + ResolutionUnit
                + ", Software=" + Software + ", DateTime=" + DateTime
                + ", Copyright=" + Copyright + ", GPSInfo=" + GPSInfo
                + ", GPSVersion=" + GPSVersion + ", GPSLatitudeRef="
                + GPSLatitudeRef + ", GPSLatitudeD=" + GPSLatitudeD
                + ", GPSLatitudeM=" + GPSLatitudeM + ", GPSLatitudeS="
                + GPSLatitudeS + ", GPSLongitudeRef=" + GPSLongitudeRef
                + ", GPSLongitudeD=" + GPSLongitudeD + ", GPSLongitudeM="
                + GPSLongitudeM + ", GPSLongitudeS=" + GPSLongitudeS
                + ", GPSAltitudeRef=" + GPSAltitudeRef + ", GPSAltitude="
                + GPSAltitude + "]";
    }

}
