/*
 * Groups measurement values for one image as public short and int fields with no methods, so each
 * stays 0 until assigned. Each short field holds only -32768 to 32767. The //0 to //2 marks number
 * the first three fields.
 */
package com.selvino.mobileir.mobileirparts.jni;

public class ImageMeasure {

   public short tref;              /* 环境温度*/   //0
    public short avgB;              /* 平均亮度*/   //1
    public short changRTfpgIndex;   /* changR总状态*/ //2

    public int image_width;
    public int image_height;
    public int kj;

    public short k0 ;
    public short k1 ;
    public short k2 ;
    public short k3 ;
    public short k4 ;
    public short k5 ;
    public short b  ;
    public short kf ;
    public short ks ;
    public short emiss ;

    public short reflectT ;
    public short realTimeTfpa ;
    public short realTimeTs ;
    public short realTimeTlen ;
    public short hum ;
    public short distance ;

    public short lastShutterTfpa ;
    public short lastShutterTs ;
    public short lastShutterTlen ;
    public short jwbLength ;
}
