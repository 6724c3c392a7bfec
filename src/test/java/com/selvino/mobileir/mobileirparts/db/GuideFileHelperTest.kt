/*
 * Checks, under Robolectric, that the shared guide-file helper returns its stored rows ordered by
 * shot time, newest first, whatever order they were inserted in.
 */
package com.selvino.mobileir.mobileirparts.db

import com.selvino.mobileir.mobileirparts.db.dbhelper.GuideFileHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuideFileHelperTest {

    /**
     * Builds a row of type 0 whose shot time alone decides where it sorts.
     */
    private fun photo(name: String, time: Long): GuideFile {
        val file = GuideFile()
        file.name = name
        file.shottime = time
        file.type = 0
        file.paletteArrayListPoint = ""
        return file
    }

    @Test
    fun storedFilesComeBackNewestFirst() {
        val helper = GuideFileHelper.getInstance()
        // The database session outlives a test: start without the rows earlier tests stored.
        helper.deleteALL()
        // The rows go in as middle, newest, oldest, so a result that only echoed the insertion
        // order would fail the assertion.
        helper.insertFile(photo("_2020.01.02_100000", 2000L))
        helper.insertFile(photo("_2020.01.03_100000", 3000L))
        helper.insertFile(photo("_2020.01.01_100000", 1000L))

        val names = helper.allAscByTimeDesc.map { it.name }
        assertEquals(listOf("_2020.01.03_100000", "_2020.01.02_100000", "_2020.01.01_100000"), names)
    }
}
