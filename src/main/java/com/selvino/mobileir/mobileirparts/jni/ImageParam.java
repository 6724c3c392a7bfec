/*
 * Carries one image's header data as public fields: camera and palette, temperature extremes with
 * their positions, temperature span, capture time, alarm settings, note, mapping thresholds and
 * infrared and visible-light fusion layout. There is no logic and no range checking, so each int
 * keeps whatever scale the writer used. toString lists every field in declaration order.
 */
package com.selvino.mobileir.mobileirparts.jni;

public class ImageParam {

    public String   camera;                     /* 相机型号 */

    public int      palette_index;              /* 调色板Index */

    public int      tmax;                       /* 最高温 */

    /**
     * tmax_pos_x and tmax_pos_y pair with tmax, and tmin_pos_x and tmin_pos_y below pair with
     * tmin; nothing here bounds them by fusion_width or fusion_height.
     */
    public int      tmax_pos_x;

    public int      tmax_pos_y;

    public int      tmin;                       /* 最低温 */

    public int      tmin_pos_x;

    public int      tmin_pos_y;

    public int      tavg;                       /* 平均温 */

    /**
     * temp_max and temp_min form a span separate from tmax and tmin; no check here keeps temp_min
     * at or below temp_max.
     */
    public int      temp_max;                   /* 温宽上限 */

    public int      temp_min;                   /* 温宽下限 */

    /**
     * The capture time is split over six ints with no validation, so a value such as month 13 or
     * minute 75 is stored as given.
     */
    public int      year;                       /* 拍摄时间-年 */

    public int      month;                      /* 拍摄时间-月 */

    public int      day;                        /* 拍摄时间-日 */

    public int      hour;                       /* 拍摄时间-时 */

    public int      minute;                     /* 拍摄时间-分 */

    public int      second;                     /* 拍摄时间-秒 */

    /**
     * iso_hightemperature pairs with iso_color and iso_lowtemperature with iso_othercolor;
     * iso_type is kept as a bare int.
     */
    public int      iso_type;                   /* 高温报警类型 */

    public int      iso_hightemperature;        /* 高温报警温度 */

    public int      iso_lowtemperature;         /* 低温报警温度 */

    public int      iso_color;                  /* 高温报警颜色 */

    public int      iso_othercolor;             /* 低温报警颜色 */

    public int      important_level;            /* 重要等级 */

    /**
     * file_note may stay null, and toString then prints null for it.
     */
    public String   file_note;                  /* 文件注释 */

    public int      manual_mapping;             /* 自左映射阈值 */

    public int 		  tmax_mapping;		  /* tmax映射阈值*/

    public int 		  tmin_mapping;	  	  /* tmin映射阈值*/

    public int      fusion_type;                /* 融合类型 */

    public  int     fusion_width;               /* 图像宽度 */

    public  int     fusion_height;              /* 图像高度 */

    /**
     * The infrared fields here and the visible-light fields from fusion_vl_zoomX on form matching
     * sets of zoom, offset and opacity, one set per layer.
     */
    public int      fusion_ir_zoomX;            /* 红外X缩放 */

    public int      fusion_ir_zoomY;            /* 红外Y缩放 */

    public int      fusion_ir_offsetX;          /* 红外X偏移 */

    public int      fusion_ir_offsetY;          /* 红外Y偏移 */

    public int      fusion_ir_opacity;          /* 红外透明度 */

    public int      fusion_vl_zoomX;            /* 可见光X缩放 */

    public int      fusion_vl_zoomY;            /* 可见光Y缩放 */

    public int      fusion_vl_offsetX;          /* 可见光X偏移 */

    public int      fusion_vl_offsetY;          /* 可见光Y偏移 */

    public int      fusion_vl_opacity;          /* 可见光透明度 */

    @Override
    public String toString() {
        return "ImageParam [camera=" + camera + ", palette_index="
                + palette_index + ", tmax=" + tmax + ", tmax_pos_x="
                + tmax_pos_x + ", tmax_pos_y=" + tmax_pos_y + ", tmin="
                + tmin + ", tmin_pos_x=" + tmin_pos_x + ", tmin_pos_y="
                + tmin_pos_y + ", tavg=" + tavg + ", temp_max=" + temp_max
                + ", temp_min=" + temp_min + ", year=" + year + ", month="
                + month + ", day=" + day + ", hour=" + hour + ", minute="
                + minute + ", second=" + second + ", iso_type=" + iso_type
                + ", iso_hightemperature=" + iso_hightemperature
                + ", iso_lowtemperature=" + iso_lowtemperature
                + ", iso_color=" + iso_color + ", iso_othercolor="
                + iso_othercolor + ", important_level=" + important_level
                + ", file_note=" + file_note + ", manual_mapping="
                + manual_mapping + ", tmax_mapping=" + tmax_mapping
                + ", tmin_mapping=" + tmin_mapping + ", fusion_type="
                + fusion_type + ", fusion_width=" + fusion_width
                + ", fusion_height=" + fusion_height + ", fusion_ir_zoomX="
                + fusion_ir_zoomX + ", fusion_ir_zoomY=" + fusion_ir_zoomY
                + ", fusion_ir_offsetX=" + fusion_ir_offsetX
                + ", fusion_ir_offsetY=" + fusion_ir_offsetY
                + ", fusion_ir_opacity=" + fusion_ir_opacity
                + ", fusion_vl_zoomX=" + fusion_vl_zoomX + ", fusion_vl_zoomY="
                + fusion_vl_zoomY + ", fusion_vl_offsetX=" + fusion_vl_offsetX
                + ", fusion_vl_offsetY=" + fusion_vl_offsetY
                + ", fusion_vl_opacity=" + fusion_vl_opacity + "]";
    }
}
