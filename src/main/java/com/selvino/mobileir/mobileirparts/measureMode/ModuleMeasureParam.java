/*
 * Mutable state for one module's temperature measurement. It holds shutter and lens temperatures
 * for the current and previous frames, shutter and lens correction coefficients, near and far
 * distance-compensation K and B, on/off switches stored as ints, the global measurement settings,
 * and the focus and measurement gear indices. Every field is public and there is no logic apart
 * from toString, so any code holding the instance reads and writes the shared values directly.
 */
package com.selvino.mobileir.mobileirparts.measureMode;

/**
 * <p>  模块测温参数
 * </p>
 */
public class ModuleMeasureParam {

    /**
     * 与当前快门温度相关的测温参数
     */
    public float fOrinalShutterTemp; // NUC时的快门温度
    /**
     * Each last/current pair is only storage; nothing in this class moves the current value into
     * the last one, so whoever advances a frame must update both.
     */
    public float fLastShutterTemp;   // 上一帧快门温度
    public float fCurrentShutterTemp;// 当前快门温度;
    public float fRealTimeShutterTemp;// 原图温度表中根据原图均值查表获得温度
    public float fRealTimeLensTemp;  // 原图温度表中根据原图焦点均值查表获得温度
    public float fCurrentLensTemp;   // 镜头温度
    public float fLastLensTemp;      // 上一次镜头温度
    public float fRealTimeFocusTemp; // 计算后镜头温度

    /**
     * 与快门温度矫正相关的测温参数
     */
    public float fHighShutterCorrCoff;  // 高温快门温度系数
    /**
     * The plain coefficients and their K1/K2 forced-update variants have no initializer, so they
     * start at 0.
     */
    public float fLowShutterCorrCoff;   // 低温快门温度系数
    public float fHighShutterCorrCoff1; // 高温快门对应系数K1强更后的值
    public float fHighShutterCorrCoff2; // 高温快门对应系数K2强更后的值
    public float fLowShutterCorrCoff1;  // 低温快门对应系数K1强更后的值
    public float fLowShutterCorrCoff2;  // 低温快门对应系数K2强更后的值

    /**
     * 与距离补偿相关的测温参数(远焦使用）
     */
    public float fNearKf = 1;            // 近焦点系数K
    /**
     * K defaults to 1 and B to 0, which leave a value unchanged when applied as K·x+B, so this
     * compensation is neutral until real values are set.
     */
    public float fNearB = 0;             // 近焦点系数B
    public float fFarKf = 1;             // 远焦点系数K
    public float fFarB = 0;              // 远焦点系数B

    /**
     * 与镜头补偿相关的测温参数
     */
    public float fInitHighLensCorrK;
    /**
     * The initial high and low lens coefficients sit beside the working fHighLensCorrK and
     * fLowLensCorrK; the class itself never copies one pair into the other.
     */
    public float fInitLowLensCorrK;
    public float fHighLensCorrK;     // 高温镜头补偿修正系数
    public float fLowLensCorrK;      // 低温镜头补偿修正系数
    public float fLastFocusTemp;     // 上次焦点温度
    public float fCoefA1;
    public float fCoefA2;
    public float fCoefB1;
    public float fCoefB2;
    public float fCoefC1;
    public float fCoefC2;
    public float fRealDistance = 1;            // 测温距离：默认1米

    /**
     * 全局快门状态
     */
    public short sLastShutterValue;
    /**
     * Shutter values are shorts, and the switches that follow are ints rather than booleans. Lens
     * correction and distance compensation default to on (1); shutter, emissivity and
     * transmittance correction default to off (0).
     */
    public short sCurrentShutterValue;
    public int bLensCorrection = 1;
    public int bShutterCorrection = 0;
    public int bDistanceCompensate = 1;
    public int bEmissCorrection = 0;
    public int bTranssCorrection = 0;
    /**
     * These shutter-kind flags and bKjCalc have no initializer, so they start at 0.
     */
    public int bNucShutterFlag ;//非补偿快门
    public int bChangeRangeFlag ;//变倍快门
    public int bOrdinaryShutter ;// 普通快门
    /***卡尔曼计算标志***/
    public int bKjCalc ;

    /**
     * 全局测温参数
     */
    public float fEmissivity = 0.98f;              // 发射率
    /**
     * The defaults match HostParam's fEmissivity, fTransmittance, fReflectTemp, fMinTemp and
     * fMaxTemp. fReflectivity holds the ambient temperature of 23 °C despite its name, and nothing
     * here copies values across from a HostParam.
     */
    public float fTransmittance = 1;           // 透过率
    public float fReflectivity = 23;           // 环境温度
    public float fMinTemp =0.f;               // 期望最小测温范围
    public float fMaxTemp = 60.f;               // 期望最大测温范围
    public int ucMtVersion = 1;

    /**
     * 当前镜片焦距对应的测温K、B
     * <pre>
     * ucFocusGear:对应焦距档位
     * ucMtGear:对应测温档位
     * </pre>
     */
    //外部输入数据，焦距档位
    public int  ucFocusGear;
    //当前测温档位
    public int  ucMtGear;


    @Override
    public String toString() {
        // Lists every field in declaration order, including ucFocusGear and ucMtGear, so one log
        // line gives a full snapshot.
        return "ModuleMeasureParam{" +
                "fOrinalShutterTemp=" + fOrinalShutterTemp +
                ", fLastShutterTemp=" + fLastShutterTemp +
                ", fCurrentShutterTemp=" + fCurrentShutterTemp +
                ", fRealTimeShutterTemp=" + fRealTimeShutterTemp +
                ", fRealTimeLensTemp=" + fRealTimeLensTemp +
                ", fCurrentLensTemp=" + fCurrentLensTemp +
                ", fLastLensTemp=" + fLastLensTemp +
                ", fRealTimeFocusTemp=" + fRealTimeFocusTemp +
                ", fHighShutterCorrCoff=" + fHighShutterCorrCoff +
                ", fLowShutterCorrCoff=" + fLowShutterCorrCoff +
                ", fHighShutterCorrCoff1=" + fHighShutterCorrCoff1 +
                ", fHighShutterCorrCoff2=" + fHighShutterCorrCoff2 +
                ", fLowShutterCorrCoff1=" + fLowShutterCorrCoff1 +
                ", fLowShutterCorrCoff2=" + fLowShutterCorrCoff2 +
                ", fNearKf=" + fNearKf +
                ", fNearB=" + fNearB +
                ", fFarKf=" + fFarKf +
                ", fFarB=" + fFarB +
                ", fInitHighLensCorrK=" + fInitHighLensCorrK +
                ", fInitLowLensCorrK=" + fInitLowLensCorrK +
                ", fHighLensCorrK=" + fHighLensCorrK +
                ", fLowLensCorrK=" + fLowLensCorrK +
                ", fLastFocusTemp=" + fLastFocusTemp +
                ", fCoefA1=" + fCoefA1 +
                ", fCoefA2=" + fCoefA2 +
                ", fCoefB1=" + fCoefB1 +
                ", fCoefB2=" + fCoefB2 +
                ", fCoefC1=" + fCoefC1 +
                ", fCoefC2=" + fCoefC2 +
                ", fRealDistance=" + fRealDistance +
                ", sLastShutterValue=" + sLastShutterValue +
                ", sCurrentShutterValue=" + sCurrentShutterValue +
                ", bLensCorrection=" + bLensCorrection +
                ", bShutterCorrection=" + bShutterCorrection +
                ", bDistanceCompensate=" + bDistanceCompensate +
                ", bEmissCorrection=" + bEmissCorrection +
                ", bTranssCorrection=" + bTranssCorrection +
                ", bNucShutterFlag=" + bNucShutterFlag +
                ", bChangeRangeFlag=" + bChangeRangeFlag +
                ", bOrdinaryShutter=" + bOrdinaryShutter +
                ", bKjCalc=" + bKjCalc +
                ", fEmissivity=" + fEmissivity +
                ", fTransmittance=" + fTransmittance +
                ", fReflectivity=" + fReflectivity +
                ", fMinTemp=" + fMinTemp +
                ", fMaxTemp=" + fMaxTemp +
                ", ucMtVersion=" + ucMtVersion +
                ", ucFocusGear=" + ucFocusGear +
                ", ucMtGear=" + ucMtGear +
                '}';
    }
}
