/*
 * Plain mutable holder for one analyser's settings and results, with no checks of its own: each
 * setter stores its argument as given and each getter returns the stored field. The default
 * updateTemp of AnalysersInterface fills the three temperatures and the two extreme points, then
 * hands the same bean back through setAnalyserEntity(bean, true) so the analyser redraws.
 * getAnalyserType and getType read the same field, so either name sees a type set through
 * setAnalyserType.
 */
package com.valvatec.modules.analyser.bean;

import android.graphics.PointF;

import com.valvatec.modules.analyser.enumeration.AnalyserAlarmType;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.analyser.enumeration.AnalyserTempShowType;
import com.valvatec.modules.analyser.enumeration.AnalyserType;

/**
 * What an analyser measures and shows: its kind, name and defining points, the measured
 * max/min/avg temperatures and where max and min lie (image pixels), the cursors it marks, and the
 * measure values (emissivity, reflected temperature, distance, humidity) and alarm settings the
 * photo file keeps with it (jni.Analyser).
 */
public class AnalyserBean {
    /**
     * Null until setAnalyserType is called; no default kind is chosen, so both getters return null
     * for a fresh bean.
     */
    private AnalyserType analyserType;
    private String name;
    private String nameP;
    /**
     * Kept as the array passed in, not a copy: changing its elements later changes this bean's
     * defining points. Null until set.
     */
    private PointBean[] pointBeans;
    /**
     * Set on its own; nothing here keeps it equal to pointBeans.length.
     */
    private int pointNumber;

    /**
     * All three stay 0 until the first updateTemp writes them.
     */
    private float tempMax;
    private float tempMin;
    private float tempAvg;
    // (0, 0) until the first measurement, so a marked analyser can be drawn before it.
    private PointF maxTempPoint = new PointF();
    private PointF minTempPoint = new PointF();
    /** Whether the max / min cursor is left out when the analyser is drawn. */
    private boolean maxInclude;
    private boolean minInclude;

    /**
     * Starts at NONE, whose getType() is 0, so a bean that was never marked still carries a mark
     * type.
     */
    private AnalyserMarkType markType = AnalyserMarkType.NONE;
    private boolean markStatus;
    private AnalyserTempShowType showType;

    /**
     * Stored as whole numbers exactly as set; no range is checked here, so any int is accepted.
     */
    private int emiss;
    private int emissType;
    private int reflectT;
    private int distance;
    private int humidity;

    /**
     * Null until set, not NONE; the three alarm temperatures stay 0 until their setters run.
     */
    private AnalyserAlarmType alarmType;
    private float alarmMaxTemp;
    private float alarmAvgTemp;
    private float alarmMinTemp;

    public AnalyserType getAnalyserType() {
        return analyserType;
    }

    public void setAnalyserType(AnalyserType analyserType) {
        this.analyserType = analyserType;
    }

    /** The analyser type, read under this name by the live screen's temperature update. */
    public AnalyserType getType() {
        return analyserType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameP() {
        return nameP;
    }

    public void setNameP(String nameP) {
        this.nameP = nameP;
    }

    public PointBean[] getPointBeans() {
        return pointBeans;
    }

    public void setPointBeans(PointBean[] pointBeans) {
        this.pointBeans = pointBeans;
    }

    public void setPointNumber(int pointNumber) {
        this.pointNumber = pointNumber;
    }

    public float getTempMax() {
        return tempMax;
    }

    public void setTempMax(float tempMax) {
        this.tempMax = tempMax;
    }

    public float getTempMin() {
        return tempMin;
    }

    public void setTempMin(float tempMin) {
        this.tempMin = tempMin;
    }

    public float getTempAvg() {
        return tempAvg;
    }

    public void setTempAvg(float tempAvg) {
        this.tempAvg = tempAvg;
    }

    public PointF getMaxTempPoint() {
        return maxTempPoint;
    }

    /**
     * Stores the caller's PointF itself, and getMaxTempPoint returns that same object, so moving
     * it elsewhere moves this bean's cursor; null is accepted and replaces the (0, 0) default.
     */
    public void setMaxTempPoint(PointF maxTempPoint) {
        this.maxTempPoint = maxTempPoint;
    }

    public PointF getMinTempPoint() {
        return minTempPoint;
    }

    /**
     * Same sharing as the max point: the PointF given is the one kept.
     */
    public void setMinTempPoint(PointF minTempPoint) {
        this.minTempPoint = minTempPoint;
    }

    public boolean isMaxInclude() {
        return maxInclude;
    }

    public boolean isMinInclude() {
        return minInclude;
    }

    public AnalyserMarkType getMarkType() {
        return markType;
    }

    public void setMarkType(AnalyserMarkType markType) {
        this.markType = markType;
    }

    public boolean isMarkStatus() {
        return markStatus;
    }

    public void setMarkStatus(boolean markStatus) {
        this.markStatus = markStatus;
    }

    public void setShowType(AnalyserTempShowType showType) {
        this.showType = showType;
    }

    public int getEmiss() {
        return emiss;
    }

    public void setEmiss(int emiss) {
        this.emiss = emiss;
    }

    public int getEmissType() {
        return emissType;
    }

    public void setEmissType(int emissType) {
        this.emissType = emissType;
    }

    public int getReflectT() {
        return reflectT;
    }

    public void setReflectT(int reflectT) {
        this.reflectT = reflectT;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setAlarmType(AnalyserAlarmType alarmType) {
        this.alarmType = alarmType;
    }

    public void setAlarmMaxTemp(float alarmMaxTemp) {
        this.alarmMaxTemp = alarmMaxTemp;
    }

    public void setAlarmAvgTemp(float alarmAvgTemp) {
        this.alarmAvgTemp = alarmAvgTemp;
    }

    public void setAlarmMinTemp(float alarmMinTemp) {
        this.alarmMinTemp = alarmMinTemp;
    }
}
