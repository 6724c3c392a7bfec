package com.valvatec.modules.analyser.enumeration;

/**
 * Which temperature of an analyser raises its alarm; the photo file stores the ordinal
 * (jni.Analyser.alarm_type, next to alarm_maxt, alarm_avgt and alarm_mint).
 */
public enum AnalyserAlarmType {
    NONE, MAX, AVG, MIN
}
