/*
 * Holds one analyser's settings and temperature readings as plain public fields with no checks, so
 * callers read and write them directly. point_number and the points array are set separately, and
 * nothing here keeps the count equal to the array length. toString prints the fields up to points
 * on one line, using Arrays.toString so a null points array prints as null.
 */
package com.selvino.mobileir.mobileirparts.jni;

import java.util.Arrays;

public class Analyser {

    public String   name;               /* 分析器名称 */
    public int      analyser_type;          /* 分析器类型 */
    public int      show_type;              /* 分析器规则:类型，线，面 */
    public int      emiss;                  /* 发射系数 */
    public int      emiss_type;             /* 发射率类型 */
    public int      mark_type;
    public float    tmax;
    public float    tavg;
    public float    tmin;
    public int		  alarm_type;				/* 报警温度类型 */
    public float	  alarm_maxt;				/* 报警最高温 */
    public float	  alarm_avgt;				/* 报警平均温 */
    public float	  alarm_mint;				/* 报警最低温 */
    public int  	  point_number;           /* 分析器描点数量*/
    public Point[]  points;                 /* 分析器描点*/


    public int reflectT;

    public int distance;

    public int humidity;

    @Override
    public String toString() {
        return "Analyser [name=" + name + ", analyser_type=" + analyser_type + ", show_type=" + show_type
                + ", emiss=" + emiss + ", emiss_type=" + emiss_type + ", mark_type=" + mark_type + ", tmax=" + tmax
                + ", tavg=" + tavg + ", tmin=" + tmin + ", alarm_type=" + alarm_type +
                ", alarm_maxt=" + alarm_maxt + ", alarm_avgt=" + alarm_avgt + ", alarm_mint=" + alarm_mint
                + ", point_number=" + point_number
                + ", points=" + Arrays.toString(points) + "]";
    }
}
