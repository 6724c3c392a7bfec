/*
 * Mutable holder for the measurement settings handed in by the host: lens focal lengths, shooting
 * distances, emissivity, transmittance, ambient temperature, expected temperature range and a
 * curve temperature count. Its only logic is a toString that prints every field, expanding both
 * arrays with Arrays.toString.
 */
package com.selvino.mobileir.mobileirparts.measureMode;

import java.util.Arrays;

/**
 * <p>
 * 描述：上层工程传入的参数
 * </p>
 */
public class HostParam {

    /**
     * fFocusArray[m]数组元素必须按照这个顺序定义:
     * 0. 近焦镜头镜片焦距
     * 1. 广角镜头镜片焦距
     * 2. 长焦镜头镜片焦距
     * 数组里其余元素(3到m)必须大于0:
     * m为距离的个数。
     * 例如镜头为近焦镜头、广角镜头、长焦镜头，需要用户输入3个值
     */
    public int ucFocusNum;
    /**
     * Always ten slots, whatever ucFocusNum holds; nothing in this class checks the count against
     * the array length.
     */
    public float[] gFocusArray = new float[10];
    /**
     * 拍摄距离：距离的个数
     */

    public int ucDistanceNum = 1;
    /**
     * 拍摄距离段
     * 例如: float gDistanceArray1[1] = {1.2}
     */
    public float[] gDistanceArray = new float[]{1.2f};
    /**
     * 目标物体发射率。例如0.98。
     */
    public float fEmissivity = 0.98f;
    /**
     * 目标物体透过率。例如1.00。
     */
    public float fTransmittance = 1;
    /**
     * 目标物体周遭环境温度。例如23.采用摄氏度温度单位。
     */
    public float fReflectTemp = 23;
    /**
     * 期望的测量温度范围。单位为摄氏度。
     */
    public float fMinTemp = 0.f;
    /**
     * Together with fMinTemp this gives a default expected range of 0 to 60 °C.
     */
    public float fMaxTemp = 60.f;
    /**
     * 红外镜头曲线温度个数
     */
    public char usCurveTemperatureNumber;
    public HostParam() {
    }

    @Override
    public String toString() {
        // usCurveTemperatureNumber is a char, so string concatenation appends it as a character
        // rather than as its numeric value.
        return "HostParam{" +
                "ucFocusNum=" + ucFocusNum +
                ", gFocusArray=" + Arrays.toString(gFocusArray) +
                ", ucDistanceNum=" + ucDistanceNum +
                ", gDistanceArray=" + Arrays.toString(gDistanceArray) +
                ", fEmissivity=" + fEmissivity +
                ", fTransmittance=" + fTransmittance +
                ", fReflectTemp=" + fReflectTemp +
                ", fMinTemp=" + fMinTemp +
                ", fMaxTemp=" + fMaxTemp +
                ", usCurveTemperatureNumber=" + usCurveTemperatureNumber +
                '}';
    }
}
