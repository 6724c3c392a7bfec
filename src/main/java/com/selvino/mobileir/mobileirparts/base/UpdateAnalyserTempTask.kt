/*
 * Runnable that passes the bean held in analyserBean to the interface held in analysersInterface
 * through setAnalyserEntity with true; both Refs are read only when it runs.
 */
package com.selvino.mobileir.mobileirparts.base

import com.valvatec.modules.analyser.bean.AnalyserBean
import com.valvatec.modules.analyser.inter.AnalysersInterface
import kotlin.jvm.internal.Ref

internal class UpdateAnalyserTempTask(private val analysersInterface: Ref.ObjectRef<AnalysersInterface>, private val analyserBean: Ref.ObjectRef<AnalyserBean>) : Runnable {
    override fun run() {
        analysersInterface.element.setAnalyserEntity(analyserBean.element, true)
    }
}
