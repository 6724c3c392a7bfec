/*
 * Bundles the housing, focal-plane, lens, shutter and calibration values that NativeCore's
 * realTimeGetY16, realTimeGetTemp, imageGetTemp and imageGetY16 take as their MeasureParam
 * argument. Most fields are Shorts that start at zero, and internal visibility means only code
 * inside this module can set them.
 */
package com.selvino.mobileir.mobileirparts.jni

/**
 * 测温参数
 */
class MeasureParam {
    /**
     * These realtime readings pair with the lastShutter trio below, which holds the same three
     * quantities as recorded at the last shutter correction.
     */
    internal var realTimeTs: Short = 0//外壳温度（实时测温调校）
    internal var realTimeTfpa: Short = 0//焦平面温度（实时测温调校）
    internal var realTimeTlen: Short = 0//镜头温度（实时测温调校）

    internal var lastShutterTs: Short = 0//外壳温度(上次快门矫正)（实时测温调校）
    internal var lastShutterTfpa: Short = 0//焦平面温度(上次快门矫正) （实时测温调校）
    internal var lastShutterTlen: Short = 0//镜头温度(上次快门矫正) （实时测温调校）

    internal var changRTfpgIndex: Short = 0
    internal var emiss: Short = 0//发射率
    internal var hum: Short = 0//湿度
    internal var distance: Short = 0//距离
    internal var reflectT: Short = 0//反射温度
    internal var ks: Short = 0

    internal var k0: Short = 0//实时测温调校参数（实时测温调校）
    internal var k1: Short = 0//实时测温调校参数 （实时测温调校）
    internal var k2: Short = 0//实时测温调校参数 （实时测温调校）
    internal var k3: Short = 0//实时测温调校参数（实时测温调校）
    internal var k4: Short = 0//实时测温调校参数（实时测温调校）
    internal var k5: Short = 0//实时测温调校参数（实时测温调校）

    internal var b: Short = 0//实时测温调校参数 （实时测温调校）
    internal var kf: Short = 0//实时测温调校参数 （实时测温调校）

    internal var nearB: Short = 0
    internal var nearKf: Short = 0
    internal var farB: Short = 0
    internal var farKf: Short = 0

    internal var tref: Short = 0//参考温度 （实时测温调校）
    internal var jwbLength: Short = 0
    internal var avgB: Short = 0//背景温度B

    /**
     * kj starts at 10000 rather than zero, so an instance whose fields were never set still passes
     * this value to native code.
     */
    internal var kj: Int = 10000

    /**
     * Starts at -100.0f, while the other shutter and lens floats start at 0.
     */
    internal var fOrinalShutterTemp: Float = -100.0f
    internal var fLastShutterTemp: Float = 0.toFloat()//最后一次快门温度
    internal var fLastLensTemp: Float = 0.toFloat()//镜头温度

    internal var sLastShutterValue: Short = 0 //原始快门值
    internal var sCurrentShutterValue: Short = 0 //当前快门值
    internal var isMeasure: Boolean = false

    /**
     * Builds a debug string of the fields; nearB, nearKf, farB, farKf and isMeasure do not appear
     * in it.
     */
    override fun toString(): String {
        return "MeasureParam(realTimeTs=$realTimeTs, realTimeTfpa=$realTimeTfpa, realTimeTlen=$realTimeTlen, lastShutterTs=$lastShutterTs, lastShutterTfpa=$lastShutterTfpa, lastShutterTlen=$lastShutterTlen, changRTfpgIndex=$changRTfpgIndex, emiss=$emiss, hum=$hum, distance=$distance, reflectT=$reflectT, ks=$ks, k0=$k0, k1=$k1, k2=$k2, k3=$k3, k4=$k4, k5=$k5, b=$b, kf=$kf, tref=$tref, jwbLength=$jwbLength, avgB=$avgB, kj=$kj, fOrinalShutterTemp=$fOrinalShutterTemp, fLastShutterTemp=$fLastShutterTemp, fLastLensTemp=$fLastLensTemp, sLastShutterValue=$sLastShutterValue, sCurrentShutterValue=$sCurrentShutterValue)"
    }


}
