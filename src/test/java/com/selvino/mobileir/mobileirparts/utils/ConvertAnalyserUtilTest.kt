/*
 * Checks that analysers survive ConvertAnalyserUtil's round trip. Four shapes are converted to
 * their stored form, converted back one by one into a second manager, and compared by type, points
 * and title.
 */
package com.selvino.mobileir.mobileirparts.utils

import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.valvatec.modules.analyser.ManagerAnalyser
import com.valvatec.modules.analyser.analyserBean
import com.valvatec.modules.analyser.enumeration.AnalyserType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConvertAnalyserUtilTest {

    private fun manager(): ManagerAnalyser {
        val manager = ManagerAnalyser()
        // Both managers get the same 360 x 270 FrameLayout container and an empty remove callback,
        // so only the conversion differs between them.
        manager.setContainViewInfo(RuntimeEnvironment.getApplication(), ManagerAnalyser.RemoveAnalyserI { },
                360, 270, FrameLayout(RuntimeEnvironment.getApplication()))
        return manager
    }

    /**
     * Turns each point into an [x, y] list, so equality compares coordinates rather than point
     * objects.
     */
    private fun positions(manager: ManagerAnalyser) =
            manager.allAnalyser.map { a -> a.type to a.positionPoint.map { listOf(it.x, it.y) } }

    @Test
    fun analysersStoredInThePhotoFileComeBackWithTheirTypeAndPoints() {
        val saved = manager()
        saved.addAnalyser(analyserBean(AnalyserType.POINT, 100f, 80f))
        saved.addAnalyser(analyserBean(AnalyserType.LINE, 20f, 30f, 200f, 90f))
        saved.addAnalyser(analyserBean(AnalyserType.RECT, 40f, 50f, 140f, 150f))
        saved.addAnalyser(analyserBean(AnalyserType.ELLIPSE, 150f, 60f, 250f, 160f))

        val stored = ConvertAnalyserUtil.convertAnalyserInterface2Analysers(saved.allAnalyser)
        val loaded = manager()
        for (analyser in stored) {
            loaded.addAnalyser(ConvertAnalyserUtil.convertAnalyser2AnalyserBean(analyser))
        }

        assertEquals(listOf(1, 3, 2, 4), stored.map { it.analyser_type })
        assertEquals(positions(saved), positions(loaded))
        assertEquals(saved.allAnalyser.map { it.title }, loaded.allAnalyser.map { it.title })
    }
}
