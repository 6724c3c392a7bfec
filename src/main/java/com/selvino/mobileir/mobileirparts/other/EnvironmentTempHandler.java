/*
 * Corrects an ambient temperature by subtracting a non-negative amount from the last set value.
 * The amount grows with the absolute gap between that value and the current reading, so it does
 * not matter which of the two is higher.
 */
package com.selvino.mobileir.mobileirparts.other;

public class EnvironmentTempHandler {
    /**
     * 对比当前外温和上一次设定的外温，然后返回修正后的外温
     *
     * @param currentEnvironmentTemp 当前外温
     * @param baseSETemp             上一次设定的外温
     * @return 修正后的外温
     */
    public static float refreshEnvironmentTemp(float currentEnvironmentTemp, float baseSETemp) {
        float resultTemp = baseSETemp;
        float fTempDiff;//当前温差
        double fChangeValue = 0;//温差映射后的中间值
        fTempDiff = Math.abs(currentEnvironmentTemp - baseSETemp);
        //根据温差计算中间值
        if (fTempDiff < 0.4) {
            fChangeValue = 0;
        } else if (fTempDiff >= 0.4 && fTempDiff <= 0.8) {
            // Gaps from 0.4 up to about 0.4997 give a negative value here and so no change. For
            // example, a gap of 0.6 gives (0.6 − 0.4997) / 0.0003003 ≈ 334, and then 0.000238 ×
            // 334 + 0.0098 ≈ 0.089 is subtracted.
            fChangeValue = (fTempDiff - 0.4996996997) / 0.0003003;
        } else if (fTempDiff > 0.8 && fTempDiff <= 0.9) {
            fChangeValue = 3000;
        } else if (fTempDiff > 0.9) {
            fChangeValue = 5000;
        }
        //根据中间值计算下降值并从设定外温中扣除
        double fOutTemp = 0;
        if (fChangeValue <= 0) {
            fOutTemp = resultTemp;
        } else if (fChangeValue > 0 && fChangeValue <= 5000) {
            fOutTemp = 0.000238 * fChangeValue + 0.0097619524;
            fOutTemp = resultTemp - fOutTemp;
        } else if (fChangeValue > 5000 && fChangeValue < 10000) {
            fOutTemp = 8e-05 * fChangeValue + 0.8;
            fOutTemp = resultTemp - fOutTemp;
        } else if (fChangeValue >= 10000) {
            fOutTemp = resultTemp - 1.9;
        }
        return (float) fOutTemp;
    }
}
