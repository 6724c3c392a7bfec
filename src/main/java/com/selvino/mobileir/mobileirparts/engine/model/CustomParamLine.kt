/*
 * A mutable holder of default and user-set camera settings: measurement inputs (emissivity,
 * humidity, distance, ambient temperature), display and shutter-timing options, FPA temperature
 * thresholds and detector coefficients. Every field is a plain Int property with a default value
 * and no checks, so the ranges given in the inline notes are not enforced here. toString prints
 * all fields for logging.
 */
package com.selvino.mobileir.mobileirparts.engine.model

class CustomParamLine {
    var tempRange = 0 //温度范围类型，0：-40~150°C 1：高温档100~550°C（可选）

    var customParamInit = 0 //自定义参数初始化标志
    var emiss = 98 //目标发射率

    var humidity = 79 //环境湿度

    /**
     * The 0–20 m range is not checked here, so out-of-range values are stored as given.
     */
    var distance = 10 //目标距离， 0~20米

    var envTemp = 230 //环境温度

    //预留
    var brightness = 50 //亮度 0~100

    var contrast = 50 //对比度 0~100

    var paletteIndex = 2 //调色板索引

    //预留
    var hz = 25 //视频帧率

    var autoTimingShutter = 1 //是否使能自动定时校正

    var timingShutterTime = 120 //自动定时校正时间间隔

    var cursorStatus = 1 //是否使能十字光标

    var fpaTempThreshold1 = 0 //FPA温度阈值

    var fpaTempThreshold2 = 0 //FPA温度阈值

    /**
     * The unit is 0.01 °C, so the default 100 means a 1.00 °C FPA temperature change since the
     * last correction.
     */
    var shutterFPATempDelta = 100 //与上一次校正的FPA温度差的阈值，单位：0.01°C

    /**
     * With the same 0.01 °C unit, the default 30 means 0.30 °C.
     */
    var shutterWithoutNucFPATempDelta = 30 //不校正时，与上一次校正的FPA温度差的阈值，单位：0.01°C

    //DETECTOR参数
    var ks = 0

    var k0 = 0

    var k1 = 0

    var k2 = 0

    var k3 = 0 // DATA_WIDTH 27 0

    var k4 = 0 //DATA_WIDTH 14

    var k5 = 0

    var b = 0 // DATA_WIDTH 27

    var kf = 79 // DATA_WIDTH 8

    var nearB = 0
    var nearKf = 79

    var farB = 0 // DATA_WIDTH 27

    var farKf = 79 // DATA_WIDTH 8

    var tref = 79 // DATA_WIDTH 8

    /**
     * Lists all 31 fields in declaration order, so a new field has to be added here by hand before
     * it shows in logs.
     */
    override fun toString(): String {
        return "CustomParamLine(tempRange=$tempRange, customParamInit=$customParamInit, emiss=$emiss, humidity=$humidity, distance=$distance, envTemp=$envTemp, brightness=$brightness, contrast=$contrast, paletteIndex=$paletteIndex, hz=$hz, autoTimingShutter=$autoTimingShutter, timingShutterTime=$timingShutterTime, cursorStatus=$cursorStatus, fpaTempThreshold1=$fpaTempThreshold1, fpaTempThreshold2=$fpaTempThreshold2, shutterFPATempDelta=$shutterFPATempDelta, shutterWithoutNucFPATempDelta=$shutterWithoutNucFPATempDelta, ks=$ks, k0=$k0, k1=$k1, k2=$k2, k3=$k3, k4=$k4, k5=$k5, b=$b, kf=$kf, nearB=$nearB, nearKf=$nearKf, farB=$farB, farKf=$farKf, tref=$tref)"
    }


}
