/*
 * Holds one analysis result as display-ready text for its name and its highest, lowest and average
 * temperatures, plus an int kind that the list adapters use to pick which values to show; every
 * field is a plain getter/setter pair with no checks.
 */
package com.selvino.mobileir.mobileirparts.analyser;

public class AlalyzeTemperature {
    /**
     * Temperatures are kept as formatted strings, not numbers; the adapters treat null as "no
     * value" and hide that view.
     */
    private String maxAlalyzeTemperature ;//最高温度
    private String minAlalyzeTemperature ;//最低温度
    private String avgAlalyzeTemperature ;//平均温度
    private String alayzeName ;//分析类别
    /**
     * Only 1 is singled out by the adapters; any other value, including the default 0, is
     * displayed like an area or line.
     */
    private int type ;//类型  1：点    2：区域   3:线
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAlayzeName() {
        return alayzeName;
    }

    public void setAlayzeName(String alayzeName) {
        this.alayzeName = alayzeName;
    }

    public String getMaxAlalyzeTemperature() {
        return maxAlalyzeTemperature;
    }

    public void setMaxAlalyzeTemperature(String maxAlalyzeTemperature) {
        this.maxAlalyzeTemperature = maxAlalyzeTemperature;
    }

    public String getMinAlalyzeTemperature() {
        return minAlalyzeTemperature;
    }

    public void setMinAlalyzeTemperature(String minAlalyzeTemperature) {
        this.minAlalyzeTemperature = minAlalyzeTemperature;
    }

    public String getAvgAlalyzeTemperature() {
        return avgAlalyzeTemperature;
    }

    public void setAvgAlalyzeTemperature(String avgAlalyzeTemperature) {
        this.avgAlalyzeTemperature = avgAlalyzeTemperature;
    }
}
