package com.valvatec.modules.analyser.inter;

import android.graphics.Point;
import android.graphics.PointF;

import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.enumeration.AnalyserType;

/**
 * One analyser (point, line, rectangle, ellipse) drawn over the image. Positions are in image
 * pixels.
 */
public interface AnalysersInterface {

    AnalyserType getType();

    String getTitle();

    /** The pixels the analyser covers, which its temperatures are measured over. */
    PointF[] getAllPoints();

    /** The points that define the analyser (one for a point, two corners or ends otherwise). */
    PointF[] getPositionPoint();

    Point getCentrePoints();

    boolean isSelect();

    void setSelected(boolean isSelect);

    /** Whether (x, y) hits the analyser; also picks which part a following move() drags. */
    boolean pointIn(float x, float y);

    void move(float cX, float cY);

    void moveWhole(float cX, float cY);

    void moveCentre();

    boolean endMove();

    AnalyserBean getAnalyserEntity();

    void setAnalyserEntity(AnalyserBean analyserBean, boolean isRefresh);

    /** Sets back the title counter of this kind of analyser to 1. */
    void recover();

    int getCurrentIndex();

    void updateIndex(int index);

    /**
     * Takes the temperatures measured over the analyser (of the given type) and where its
     * extremes lie, and redraws it with them.
     */
    default void updateTemp(float tempMax, float tempMin, float tempAvg, PointF maxTempPoint, PointF minTempPoint,
                            AnalyserType type) {
        AnalyserBean bean = getAnalyserEntity();
        bean.setTempMax(tempMax);
        bean.setTempMin(tempMin);
        bean.setTempAvg(tempAvg);
        bean.setMaxTempPoint(maxTempPoint);
        bean.setMinTempPoint(minTempPoint);
        setAnalyserEntity(bean, true);
    }
}
