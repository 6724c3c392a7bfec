package com.valvatec.modules.analyser

import com.valvatec.modules.analyser.bean.AnalyserBean
import com.valvatec.modules.analyser.bean.PointBean
import com.valvatec.modules.analyser.enumeration.AnalyserType

/** A bean as the photo file gives it: a type and its defining points in image pixels. */
fun analyserBean(type: AnalyserType, vararg xy: Float): AnalyserBean {
    val bean = AnalyserBean()
    bean.analyserType = type
    bean.pointBeans = Array(xy.size / 2) { i ->
        val p = PointBean()
        p.x = xy[2 * i]
        p.y = xy[2 * i + 1]
        p
    }
    return bean
}
