/*
 * Holds the two analysers that form one temperature-difference pair, the first one chosen and the
 * other. The camera view fills one instance step by step and copies each completed pair into a new
 * instance for its list.
 */
package com.selvino.mobileir.mobileirparts.home.model;

import com.valvatec.modules.analyser.inter.AnalysersInterface;

public class AnalyserDeltaTemp {

    private AnalysersInterface analyserOne;
    private AnalysersInterface analyserOther;


    public AnalysersInterface getAnalyserOne() {
        return analyserOne;
    }

    public void setAnalyserOne(AnalysersInterface analyserOne) {
        this.analyserOne = analyserOne;
    }

    public AnalysersInterface getAnalyserOther() {
        return analyserOther;
    }

    public void setAnalyserOther(AnalysersInterface analyserOther) {
        this.analyserOther = analyserOther;
    }

    /**
     * 置空
     */
    public void reSetDiffTemp() {
        this.analyserOne = null;
        this.analyserOther = null;
    }


}
