package com.valvatec.modules.analyser;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.inter.AnalysersInterface;

import java.util.ArrayList;

/**
 * Holds the analysers of one view: builds them from beans into the container view, removes them,
 * finds the one under a point and hands every analyser the view's image matrix. Positions are in
 * image pixels (the size given to setContainViewInfo).
 */
public class ManagerAnalyser {

    /**
     * Told when analysers are removed, added or changed. Only removeAnalyser must be written.
     */
    public interface RemoveAnalyserI {
        void removeAnalyser(AnalysersInterface analysersInterface);

        /** Called after an analyser was added or removed; getAllAnalyserNums() gives the count. */
        default void onAnalyserNumsChange() {
        }

        /** Called when an analyser was changed, e.g. another one selected. */
        default void modifyAnalyser() {
        }
    }

    private final ArrayList<AnalysersInterface> allAnalyser = new ArrayList<>();
    private final Matrix currentMatrix = new Matrix();
    private RemoveAnalyserI removeAnalyserI;
    private AnalyserFactory analyserFactory;
    private ViewGroup containView;

    /**
     * @param width       image width in pixels that analyser positions refer to
     * @param height      image height
     * @param containView the view the analysers are drawn in
     */
    public void setContainViewInfo(Context context, RemoveAnalyserI removeAnalyserI, int width, int height,
                                   ViewGroup containView) {
        this.removeAnalyserI = removeAnalyserI;
        this.containView = containView;
        this.analyserFactory = new AnalyserFactory(context, width, height);
    }

    /**
     * The live list of analysers, in the order they were added (the last is drawn on top).
     */
    public ArrayList<AnalysersInterface> getAllAnalyser() {
        return allAnalyser;
    }

    public int getAllAnalyserNums() {
        return allAnalyser.size();
    }

    /**
     * Builds the analyser the bean describes and shows it over the image. A bean without points
     * adds nothing. The new analyser comes unselected, as the view has no current analyser for it.
     */
    public void addAnalyser(AnalyserBean analyserBean) {
        AnalysersInterface analyser = analyserFactory.createAnalyser(analyserBean);
        if (analyser == null) {
            return;
        }
        analyser.setSelected(false);
        ((BaseImageView) analyser).setImageMatrix(currentMatrix);
        containView.addView((View) analyser,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        allAnalyser.add(analyser);
        if (removeAnalyserI != null) {
            removeAnalyserI.onAnalyserNumsChange();
        }
    }

    public void removeAnalyser(AnalysersInterface analyser) {
        if (!allAnalyser.remove(analyser)) {
            return;
        }
        containView.removeView((View) analyser);
        if (removeAnalyserI != null) {
            removeAnalyserI.removeAnalyser(analyser);
            removeAnalyserI.onAnalyserNumsChange();
        }
    }

    /**
     * Tells the listener that an analyser changed (the view calls this after it changed the
     * selection).
     */
    public void modifyAnalyser() {
        if (removeAnalyserI != null) {
            removeAnalyserI.modifyAnalyser();
        }
    }

    /**
     * The analyser under (x, y) in image pixels, the topmost (last added) first; null if none.
     */
    public AnalysersInterface getAnalyserByPoint(float x, float y) {
        for (int i = allAnalyser.size() - 1; i >= 0; i--) {
            if (allAnalyser.get(i).pointIn(x, y)) {
                return allAnalyser.get(i);
            }
        }
        return null;
    }

    public void changeAllNoSelected() {
        for (AnalysersInterface analyser : allAnalyser) {
            analyser.setSelected(false);
        }
    }

    /**
     * Keeps the view's image-to-screen matrix for the analysers added from now on and hands it to
     * those there are.
     */
    public void setCurrentMatrix(Matrix matrix) {
        currentMatrix.set(matrix);
        for (AnalysersInterface analyser : allAnalyser) {
            ((BaseImageView) analyser).setImageMatrix(currentMatrix);
        }
    }

    /**
     * The view zoomed: every analyser is drawn with the new matrix.
     */
    public void setAllMatrix(Matrix matrix) {
        setCurrentMatrix(matrix);
    }
}
