package com.selvino.mobileir.mobileirparts.utils

import org.robolectric.RuntimeEnvironment
import com.selvino.mobileir.mobileirparts.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LanguageUtilsTest {

    @Test
    fun theChosenLanguageIsKeptAndShown() {
        val app = RuntimeEnvironment.getApplication()

        LanguageUtils.saveSelectLanguage(app, 0)
        assertEquals(Locale.SIMPLIFIED_CHINESE, LanguageUtils.getSetLanguageLocale(app))
        assertEquals("移动红外", LanguageUtils.setLocal(app)!!.getString(R.string.app_name))

        LanguageUtils.saveSelectLanguage(app, 1)
        assertEquals(Locale.ENGLISH, LanguageUtils.getSetLanguageLocale(app))
        assertEquals("MobileIR", LanguageUtils.setLocal(app)!!.getString(R.string.app_name))
    }
}
