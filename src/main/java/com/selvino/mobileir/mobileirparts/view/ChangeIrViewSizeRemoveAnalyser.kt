/*
 * Implements ManagerAnalyser.RemoveAnalyserI with empty bodies, so modify, remove and count-change
 * callbacks sent to this object have no effect.
 */
package com.selvino.mobileir.mobileirparts.view

import com.valvatec.modules.analyser.ManagerAnalyser
import com.valvatec.modules.analyser.inter.AnalysersInterface

/**
 *
 * 描述 主要是屏蔽一些ManagerAnalyser的移除操作
 */
internal class ChangeIrViewSizeRemoveAnalyser : ManagerAnalyser.RemoveAnalyserI {
    override fun modifyAnalyser() {

    }

    override fun removeAnalyser(analysersInterface: AnalysersInterface) {

    }

    override fun onAnalyserNumsChange() {

    }
}
