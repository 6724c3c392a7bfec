/*
 * A mutable snapshot of device status fields: format version, video size, shutter, lens and FPA
 * temperatures, shutter, closed-loop and save flags, config indices, low and high values, a device
 * name and a nested DetectorRegister. Each field starts at a zero or placeholder default, and
 * nothing here parses or checks them. toString packs them into one compact log line and then
 * appends the detector register dump.
 */
package com.selvino.mobileir.mobileirparts.engine.model

class FixedParamLine {
    /**
     * 格式版本号
     */
    var usbDeviceVersion = 0
    /**
     * videoWidth
     */
    var videoWidth = 0
    /**
     * videoHeight
     */
    var videoHeight = 0
    /**
     * 开机快门温度
     */
    var startupShutterTemp: Float =0f

    /**
     * 当前快门温度,开机最后一次快门温度，或者定时校正的快门温度
     */
    var realtimeShutterTemp: Float =0f

    /**
     * 探测器温度,lenTemp,保留一位小数,实时更新
     */
    var realtimeLenTemp: Float =0f

    /**
     * FPA温度
     */
    var realtimeFpaTemp: Float =0f



    /**
     * This Short field is not printed by toString.
     */
    var realtimeShutterValue:Short=0

    /**
     * 快门标志，开机或者定时快门动作flag，复位为false；开机或定时快门动作时，置位为true；
     */
    var shutterFlag = 0

    /**
     * 闭环标志
     */
    var closedLoopFlag = 0

    /**
     * 保存标志，与闭环标志配合，表示保存
     */
    var saveFlag = 0

    /**
     * 配置参数索引
     */
    var configIndex = 0

    /**
     * 当前保存到31扇区的配置参数索引
     */
    var configSavedIndex = 0

    var int = 0

    var resLow = 0

    var resHigh = 0

    var gfidLow = 0

    var gfidHigh = 0

    var nucLow = 0

    var nucHigh = 0

    /**
     * 设备名称
     */
    var deviceName = "Unknown"

    /**
     * detector的读取寄存器
     */
    var detectorRegister = DetectorRegister()



    /**
     * The version is split by integer division and remainder, so 12 prints as "v1.2" and 105 as
     * "v10.5".
     */
    override fun toString(): String {
        return "V=" + ("v" + usbDeviceVersion / 10 + "." + usbDeviceVersion % 10) + " W=" + videoWidth + " H=" + videoHeight + " name=" + deviceName + " Tss=" + startupShutterTemp + " " +
                "Ts=" + realtimeShutterTemp + " Tlen=" + realtimeLenTemp + " Tfpa=" + realtimeFpaTemp + " shutter=" + shutterFlag + " cLoop=" + closedLoopFlag + " save=" + saveFlag + " conf=" + configIndex + " confSaved=" + configSavedIndex + " int=" + int + " resL=" + resLow + " resH=" + resHigh + " gfidL=" + gfidLow + " gfidH=" + gfidHigh + " nucL=" + nucLow + " nucH=" + nucHigh + " " + detectorRegister.toString()
    }
}
