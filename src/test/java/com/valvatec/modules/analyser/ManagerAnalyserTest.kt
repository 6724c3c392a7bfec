package com.valvatec.modules.analyser

import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.valvatec.modules.analyser.enumeration.AnalyserType
import com.valvatec.modules.analyser.inter.AnalysersInterface
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManagerAnalyserTest {

    @Test
    fun addingAndRemovingReportTheCountToTheListener() {
        val manager = ManagerAnalyser()
        val counts = ArrayList<Int>()
        val removed = ArrayList<AnalysersInterface>()
        val container = FrameLayout(RuntimeEnvironment.getApplication())
        manager.setContainViewInfo(RuntimeEnvironment.getApplication(), object : ManagerAnalyser.RemoveAnalyserI {
            override fun removeAnalyser(analysersInterface: AnalysersInterface) {
                removed.add(analysersInterface)
            }

            override fun onAnalyserNumsChange() {
                counts.add(manager.allAnalyserNums)
            }
        }, 360, 270, container)

        manager.addAnalyser(analyserBean(AnalyserType.POINT, 100f, 100f))
        manager.addAnalyser(analyserBean(AnalyserType.LINE, 20f, 20f, 200f, 20f))
        // A bean without points builds no analyser.
        manager.addAnalyser(analyserBean(AnalyserType.RECT))
        val point = manager.allAnalyser[0]
        manager.removeAnalyser(point)

        assertEquals(listOf(1, 2, 1), counts)
        assertEquals(listOf(point), removed)
        assertEquals(1, container.childCount)
        assertEquals(AnalyserType.LINE, manager.allAnalyser.single().type)
    }
}
