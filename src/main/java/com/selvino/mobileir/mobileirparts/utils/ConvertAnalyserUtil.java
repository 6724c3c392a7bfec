/*
 * Translates analysis shapes in both directions between flat Analyser records with public fields
 * and the AnalyserBean model. Enums travel as numbers. The record-to-bean path indexes values()
 * arrays, while the bean-to-record path writes each enum's getType() code. A round trip therefore
 * keeps the same constant only where those codes line up with the ordinals used.
 */
package com.selvino.mobileir.mobileirparts.utils;

import android.graphics.PointF;

import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.bean.PointBean;
import com.valvatec.modules.analyser.enumeration.AnalyserAlarmType;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.analyser.enumeration.AnalyserTempShowType;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.selvino.mobileir.mobileirparts.jni.Analyser;
import com.selvino.mobileir.mobileirparts.jni.Point;

import java.util.ArrayList;

public class ConvertAnalyserUtil {
    public static AnalyserBean convertAnalyser2AnalyserBean(Analyser analyser) {
        int sdkAnalyserType = analyser.analyser_type;
        // Types below 1 yield null. Type n selects AnalyserType.values()[n-1], so 1 is the first
        // constant, and a value past the last constant throws ArrayIndexOutOfBoundsException.
        if (sdkAnalyserType < 1) return null;//非识别点，矩形，任意框Analyser
        AnalyserBean analyserBean = new AnalyserBean();
        analyserBean.setName(analyser.name);
        analyserBean.setAnalyserType(AnalyserType.values()[sdkAnalyserType-1]);
        // show_type, mark_type and alarm_type are used directly as ordinals, so 0 is the first
        // constant of each enum.
        analyserBean.setShowType(AnalyserTempShowType.values()[analyser.show_type]);
        analyserBean.setEmiss(analyser.emiss);
        analyserBean.setEmissType(analyser.emiss_type);
        analyserBean.setDistance(analyser.distance);
        analyserBean.setHumidity(analyser.humidity);
        analyserBean.setReflectT(analyser.reflectT);
        analyserBean.setMarkType(AnalyserMarkType.values()[analyser.mark_type]);
        analyserBean.setTempMax(analyser.tmax);
        analyserBean.setTempAvg(analyser.tavg);
        analyserBean.setTempMin(analyser.tmin);
        analyserBean.setAlarmType(AnalyserAlarmType.values()[analyser.alarm_type]);
        analyserBean.setAlarmAvgTemp(analyser.alarm_avgt);
        analyserBean.setAlarmMaxTemp(analyser.alarm_maxt);
        analyserBean.setAlarmMinTemp(analyser.alarm_mint);
        // The bean's point count comes from point_number, while its point array follows
        // points.length, which must be non-null.
        analyserBean.setPointNumber(analyser.point_number);
        int size = analyser.points.length;
        PointBean[] beans = new PointBean[size];
        for (int i = 0; i < size; i++) {
            PointBean pointBean = new PointBean();
            pointBean.setX(analyser.points[i].x);
            pointBean.setY(analyser.points[i].y);
            beans[i] = pointBean;
        }
        analyserBean.setPointBeans(beans);
        return analyserBean;
    }

    /**
     * 点，矩形，任意框，线，十字线不同转换为Analyser对象
     */
    public static ArrayList<Analyser> convertAnalyserInterface2Analysers(ArrayList<AnalysersInterface> analysersInterfaces) {
        ArrayList<Analyser> analyserList = new ArrayList<>();
        // Each interface entry becomes exactly one Analyser, so an empty list gives an empty
        // result.
        for (AnalysersInterface analysersInterface : analysersInterfaces) {
            Analyser analyser = new Analyser();
            PointF[] position = analysersInterface.getPositionPoint();
            int size = position.length;
            Point[] points = new Point[size];
            for (int i = 0; i < size; i++) {
                Point point = new Point();
                // The int cast truncates toward zero, so a position of (12.7, -3.4) becomes (12,
                // -3).
                point.x = (int) position[i].x;
                point.y = (int) position[i].y;
                points[i] = point;
            }
            AnalyserBean analyserBean = analysersInterface.getAnalyserEntity();
            analyser.points = points;
            // In this direction point_number always matches the array length. show_type and the
            // alarm fields are not assigned in this method, so they stay as a new Analyser holds
            // them.
            analyser.point_number = points.length;
            analyser.analyser_type = analysersInterface.getType().getType();
            analyser.name = analysersInterface.getTitle();
            analyser.tmax = analyserBean.getTempMax();
            analyser.tmin = analyserBean.getTempMin();
            analyser.tavg = analyserBean.getTempAvg();
            analyser.emiss = analyserBean.getEmiss();
            analyser.emiss_type = analyserBean.getEmissType();
            analyser.reflectT = analyserBean.getReflectT();
            analyser.distance = analyserBean.getDistance();
            analyser.humidity = analyserBean.getHumidity();
            // A mark status of off is written as 0; when read back through
            // convertAnalyser2AnalyserBean, 0 selects the first AnalyserMarkType constant.
            if (!analyserBean.isMarkStatus())
                analyser.mark_type = 0;
            else
                analyser.mark_type = analyserBean.getMarkType().getType();
            analyserList.add(analyser);
        }
        return analyserList;
    }
}
