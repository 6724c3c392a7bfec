package com.selvino.mobileir.mobileirparts.utils

import android.content.Context
import android.content.res.Configuration
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import java.util.Locale

/**
 * The app's own language choice (an index into R.array.languages) and applying it to contexts.
 * Until the user chooses, the language follows the system.
 */
object LanguageUtils {
    /** In the order of R.array.languages. */
    private val LOCALES = arrayOf(Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH, Locale.KOREAN, Locale("es"))

    /** The index of the system language, English when the app does not have it. */
    @JvmStatic
    fun getSystemLanguageIndex(): Int {
        val system = MainApp.getSystemCurrentLocal() ?: Locale.getDefault()
        val index = LOCALES.indexOfFirst { it.language == system.language }
        return if (index < 0) 1 else index
    }

    @JvmStatic
    fun getSetLanguageLocale(context: Context): Locale {
        return LOCALES[AppSettingsManager.getLocaleLanguageSwitch(context)]
    }

    @JvmStatic
    fun saveSelectLanguage(context: Context, select: Int) {
        AppSettingsManager.putLocaleLanguageSwitch(context, select)
        setApplicationLanguage(context)
    }

    @JvmStatic
    @JvmOverloads
    fun saveSystemCurrentLanguage(context: Context?, newConfig: Configuration? = null) {
        val config = newConfig ?: context?.resources?.configuration ?: return
        MainApp.setSystemCurrentLocal(config.locales[0])
    }

    /** A context whose resources use the chosen language, for attachBaseContext. */
    @JvmStatic
    fun setLocal(context: Context?): Context? {
        if (context == null) return null
        val config = Configuration(context.resources.configuration)
        config.setLocale(getSetLanguageLocale(context))
        return context.createConfigurationContext(config)
    }

    /** Puts the chosen language into the resources of the application (and of context). */
    @JvmStatic
    fun setApplicationLanguage(context: Context) {
        for (resources in setOf(context.resources, context.applicationContext.resources)) {
            val config = resources.configuration
            config.setLocale(getSetLanguageLocale(context))
            resources.updateConfiguration(config, resources.displayMetrics)
        }
    }

    @JvmStatic
    fun onConfigurationChanged(context: Context) {
        setApplicationLanguage(context)
    }
}
