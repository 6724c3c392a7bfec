/*
 * Builds analyser shapes for a content area of fixed size, either from a saved AnalyserBean
 * holding stored points or as a default shape of the bean's type. The context and size given at
 * construction go to every shape created, and shapes restored from points get a null listener.
 */
package com.valvatec.modules.analyser;

import android.content.Context;
import android.graphics.PointF;

import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.bean.PointBean;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;

public class AnalyserFactory {
    private Context mContext;
    private int mContentViewWidth;
    private int mContentViewHeight;

    public AnalyserFactory(Context context, int contentViewWidth, int contentViewHeight){
        mContentViewHeight = contentViewHeight;
        mContentViewWidth = contentViewWidth;
        mContext = context;
    }


    /**
     * Returns null for a null bean, a bean without point beans, or a type the switch does not
     * list.
     */
    public AnalysersInterface createAnalyser(AnalyserBean bean) {
        if (bean == null)
            return null;

        // Mark status is derived from the mark type and overwrites the bean's value: NONE turns it
        // off, any other type turns it on.
        if (bean.getMarkType() == AnalyserMarkType.NONE){
            bean.setMarkStatus(false);
        } else {
            bean.setMarkStatus(true);
        }

        PointBean[] pointBeans =  bean.getPointBeans();
        int length = 0;
        PointF[] pointFS = null;
        // Point beans become PointF in the same order; pointFS[0] is the start and pointFS[1] the
        // end corner.
        if (pointBeans != null && (length = pointBeans.length) > 0) {
            pointFS = new PointF[pointBeans.length];
            for (int i = 0; i < length; i ++) {
                PointF p = new PointF();
                p.x = pointBeans[i].getX();
                p.y = pointBeans[i].getY();
                pointFS[i] = p;
            }
        } else {
            return null;
        }


        // LINE, RECT and ELLIPSE need at least two points, since reading pointFS[1] otherwise
        // throws ArrayIndexOutOfBoundsException; POINT uses only the first.
        switch (bean.getAnalyserType()){
            case LINE:
                return new AnalyserLine(mContext,mContentViewWidth,mContentViewHeight,
                        pointFS[0],pointFS[1],null,bean.getName(),bean);
            case POINT:
                return new AnalyserPoint(mContext,mContentViewWidth,mContentViewHeight,
                        pointFS[0],null,bean.getName(),bean);
            case RECT:
                return new AnalyserRect(mContext,mContentViewWidth,mContentViewHeight,
                        pointFS[0],pointFS[1],null,bean.getName(),bean);
            case ELLIPSE:
                return new AnalyserEllipse(mContext,mContentViewWidth,mContentViewHeight,
                        pointFS[0],pointFS[1],null,bean.getName(),bean);
            default:
                break;
        }
        return null;
    }

    /**
     * bean must be non-null; each shape takes its constructor's default placement, and unlisted
     * types return null.
     */
    public AnalysersInterface createDefaultAnalyser(AnalyserBean bean) {
        switch (bean.getAnalyserType()){
            case LINE:
                return new AnalyserLine(mContext,mContentViewWidth,mContentViewHeight,bean);
            case POINT:
                return new AnalyserPoint(mContext,mContentViewWidth,mContentViewHeight,bean);
            case RECT:
                return new AnalyserRect(mContext,mContentViewWidth,mContentViewHeight,bean);
            case ELLIPSE:
                return new AnalyserEllipse(mContext,mContentViewWidth,mContentViewHeight,bean);
            default:
                break;
        }
        return null;
    }

}
