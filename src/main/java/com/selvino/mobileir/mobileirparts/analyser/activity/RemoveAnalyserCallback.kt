/*
 * Implements ManagerAnalyser.RemoveAnalyserI with three empty callbacks, so notices of analyser
 * removal, change and count change are accepted and ignored.
 */
package com.selvino.mobileir.mobileirparts.analyser.activity

import com.valvatec.modules.analyser.ManagerAnalyser
import com.valvatec.modules.analyser.inter.AnalysersInterface

class RemoveAnalyserCallback : ManagerAnalyser.RemoveAnalyserI {
    override fun modifyAnalyser() {
        //有分析仪删除或者修改
    }

    override fun removeAnalyser(analysersInterface: AnalysersInterface) {
        //删除分析仪对象
    }

    override fun onAnalyserNumsChange() {
        //删除和添加时会调用改接口
    }
}
