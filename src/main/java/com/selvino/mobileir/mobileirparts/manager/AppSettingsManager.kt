/*
 * Keeps the app's user settings as typed get/put pairs over one SharedPrefsUtils store. Each
 * persisted pair shares one string key and falls back to a fixed default when nothing is stored.
 * Some setters reject out-of-range values with IllegalArgumentException before writing, while
 * others store whatever they get. The language pair reads and writes the locale-switch key from
 * Constants, whose default follows the system language. Two flags live only in memory, so they
 * reset with the process and are not touched by resetSharePrefrence.
 */
package com.selvino.mobileir.mobileirparts.manager

import android.content.Context
import com.selvino.mobileir.mobileirparts.Constants
import com.selvino.mobileir.mobileirparts.utils.LanguageUtils
import com.selvino.mobileir.mobileirparts.utils.SharedPrefsUtils

class AppSettingsManager {
    companion object {
        /**
         * Every accessor below reads and writes through this single instance. Because it is a var,
         * assigning a new instance moves all of them to that instance's store at once.
         */
        var userSp = SharedPrefsUtils("com_selvino_mobileir_mobileirparts")
        /**
         * Backs put/getMeasureSwitch only and is never persisted, so it starts false in each
         * process. It is separate from the stored measure_mode_swicth value.
         */
        var measureFlag = false
        /**
         * In-memory backing for the frame-time switch; like measureFlag it is false after each
         * process start and survives resetSharePrefrence.
         */
        var displayFrameTimes = false

        @JvmStatic
        fun putBrightnessPrecent(ctx: Context, progress: Int) {
            // Bounds are inclusive: 0 and 100 are stored, while -1 or 101 throws and leaves the
            // previous value in place.
            if (progress < 0 || 100 < progress) {
                throw IllegalArgumentException("precent not in range[0-100]")
            }
            userSp.putIntValue(ctx, "brightness_precent", progress)
        }
        @JvmStatic
        fun getBrightnessPrecent(ctx: Context): Int {
            // Returns 50 when no value has been stored yet or after the store is cleared.
            return userSp.getIntValue(ctx, "brightness_precent", 50)
        }

        fun putTempUnitIndex(ctx: Context, progress: Int) {
            // Accepts the four indices 0 through 3; for example 4 throws before anything is
            // written.
            if (progress < 0 || 3 < progress) {
                throw IllegalArgumentException("precent not in range[0-3]")
            }
            userSp.putIntValue(ctx, "temp_unit_index", progress)
        }

        fun getTempUnitIndex(ctx: Context): Int {
            return userSp.getIntValue(ctx, "temp_unit_index", 0)
        }

        fun putLanguageIndex(ctx: Context, progress: Int) {
            // Only 0 or 1 passes here, but putLocaleLanguageSwitch has no check of its own, so
            // calling it directly can store any index.
            if (progress < 0 || 1 < progress) {
                throw IllegalArgumentException("putLanguage index not in range[0-1]")
            }
            putLocaleLanguageSwitch(ctx, progress)
        }

        /**
         * Reads the same key as getLocaleLanguageSwitch, so both always return the same number.
         */
        fun getLanguageIndex(ctx: Context): Int {
            return getLocaleLanguageSwitch(ctx)
        }

        /** The chosen language, an index into R.array.languages; the system's until one is chosen. */
        fun getLocaleLanguageSwitch(ctx: Context): Int {
            // The default argument is evaluated on every call. Until an index is stored, the
            // result tracks the current system language and can change when that changes.
            return userSp.getIntValue(ctx, Constants.SP_KEY_LOCALE_LANGUAGE_SWITCH, LanguageUtils.getSystemLanguageIndex())
        }

        fun putLocaleLanguageSwitch(ctx: Context, index: Int) {
            userSp.putIntValue(ctx, Constants.SP_KEY_LOCALE_LANGUAGE_SWITCH, index)
        }

        fun getEmissTypeIndex(ctx: Context): Int {
            return userSp.getIntValue(ctx, "emiss_type_index", 0)
        }

        fun putEmissTypeIndex(ctx: Context, progress: Int) {
            // Only types 0 and 1 are accepted.
            if (progress < 0 || 1 < progress) {
                throw IllegalArgumentException("emiss type not in range[0-1]")
            }
            userSp.putIntValue(ctx, "emiss_type_index", progress)
        }

        fun getEmissValue(ctx: Context): Int {
            // Although the key ends in _index, it holds the emissivity value itself; it defaults
            // to 96, and the setter accepts 0 to 100 inclusive.
            return userSp.getIntValue(ctx, "emiss_value_index", 96)
        }

        fun putEmissValue(ctx: Context, emissValue: Int) {
            if (emissValue < 0 || 100 < emissValue) {
                throw IllegalArgumentException("emissValue not in range[0-100]")
            }
            userSp.putIntValue(ctx, "emiss_value_index", emissValue)
        }

        fun getWatermarkSwitch(ctx: Context): Boolean {
            // Keys are stored as written, so changing this spelling would make previously saved
            // values unreadable and fall back to the default.
            return userSp.getBooleanValue(ctx, "water_mark_swicth", true)
        }

        fun putWatermarkSwitch(ctx: Context, watermarkSwitch: Boolean) {
            userSp.putBooleanValue(ctx, "water_mark_swicth", watermarkSwitch)
        }

        fun putMeasureModeSwitch(ctx: Context, measureSwitch: Boolean) {
            // This persisted mode switch is independent of the in-memory measureFlag used by
            // putMeasureSwitch.
            userSp.putBooleanValue(ctx, "measure_mode_swicth", measureSwitch)
        }

        fun getMeasureModeSwitch(ctx: Context): Boolean {
            return userSp.getBooleanValue(ctx, "measure_mode_swicth", true)
        }

        fun getVisLinkSwitch(ctx: Context): Boolean {
            return userSp.getBooleanValue(ctx, "vis_link_swicth", false)
        }

        fun putVisLinkSwitch(ctx: Context, visLinkSwitch: Boolean) {
            userSp.putBooleanValue(ctx, "vis_link_swicth", visLinkSwitch)
        }

        fun getAlbummarkSwitch(ctx: Context): Boolean {
            return userSp.getBooleanValue(ctx, "album_sync_swicth", true)
        }

        fun putAlbummarkSwitch(ctx: Context, albummarkSwitch: Boolean) {
            userSp.putBooleanValue(ctx, "album_sync_swicth", albummarkSwitch)
        }


        fun putAlarmHighSwitch(ctx: Context, alarmHighSwitch: Boolean) {
            userSp.putBooleanValue(ctx, "alarm_high_swicth", alarmHighSwitch)
        }

        fun getAlarmHighSwitch(ctx: Context): Boolean {
            return userSp.getBooleanValue(ctx, "alarm_high_swicth", false)
        }

        fun putAlarmLowSwitch(ctx: Context, alarmLowSwitch: Boolean) {
            userSp.putBooleanValue(ctx, "alarm_low_swicth", alarmLowSwitch)
        }

        fun getAlarmLowSwitch(ctx: Context): Boolean {
            return userSp.getBooleanValue(ctx, "alarm_low_swicth", false)
        }

        fun getTempAlarmHighValue(ctx: Context): Int {
            return userSp.getIntValue(ctx, "alarm_temp_high_value", 120)
        }

        fun putTempAlarmHighValue(ctx: Context, value: Int) {
            // No range check is made, and nothing keeps the high threshold above the low one.
            userSp.putIntValue(ctx, "alarm_temp_high_value", value)
        }

        fun getTempAlarmLowValue(ctx: Context): Int {
            // Defaults to -20, paired with the high default of 120.
            return userSp.getIntValue(ctx, "alarm_temp_low_value", -20)
        }

        fun putTempAlarmLowValue(ctx: Context, value: Int) {
            userSp.putIntValue(ctx, "alarm_temp_low_value", value)
        }

        fun getHighEqualLineIndex(ctx: Context): Int {
            // The three equal-line color indices are stored unchecked and each defaults to 0.
            return userSp.getIntValue(ctx, "equal_line_high_color_index", 0)
        }

        fun putHighEqualLineIndex(ctx: Context, index: Int) {
            userSp.putIntValue(ctx, "equal_line_high_color_index", index)
        }

        fun getMiddleEqualLineIndex(ctx: Context): Int {
            return userSp.getIntValue(ctx, "equal_line_middle_color_index", 0)
        }

        fun putMiddleEqualLineIndex(ctx: Context, index: Int) {
            userSp.putIntValue(ctx, "equal_line_middle_color_index", index)
        }

        fun getLowEqualLineIndex(ctx: Context): Int {
            return userSp.getIntValue(ctx, "equal_line_low_color_index", 0)
        }

        fun putLowEqualLineIndex(ctx: Context, index: Int) {
            userSp.putIntValue(ctx, "equal_line_low_color_index", index)
        }

        fun getEqualLineColorTypeIndex(ctx: Context): Int {
            return userSp.getIntValue(ctx, "equal_line_color_type", 0)
        }

        fun putEqualLineColorTypeIndex(ctx: Context, index: Int) {
            // Accepts the three types 0 through 2.
            if (index < 0 || 2 < index) {
                throw IllegalArgumentException("EqualLine color type not in range[0-2]")
            }
            userSp.putIntValue(ctx, "equal_line_color_type", index)
        }

        fun putFontBackSwitch(ctx: Context, fontBack: Boolean) {
            userSp.putBooleanValue(ctx, "font_back", fontBack)
        }

        fun getFontBackSwitch(ctx: Context): Boolean {
            return userSp.getBooleanValue(ctx, "font_back", true)
        }

        @JvmStatic
        fun putContrastPrecent(ctx: Context, progress: Int) {
            if (progress < 0 || 100 < progress) {
                throw IllegalArgumentException("precent not in range[0-100]")
            }
            userSp.putIntValue(ctx, "contrast_precent", progress)
        }

        @JvmStatic
        fun getContrastPrecent(ctx: Context): Int {
            return userSp.getIntValue(ctx, "contrast_precent", 50)
        }

        fun putMeasureSwitch(ctx: Context, measureSwitch: Boolean) {
            // ctx is not used; the value goes only to the in-memory flag.
            measureFlag = measureSwitch
        }

        fun getMeasureSwitch(ctx: Context): Boolean {
            return measureFlag
        }


        fun putDisplayFrameTimeSwitch(ctx: Context, displayFrame: Boolean) {
            displayFrameTimes = displayFrame
        }

        fun getDisplayFrameTimeSwitch(ctx: Context): Boolean {
            return displayFrameTimes
        }

        fun resetSharePrefrence(ctx:Context){
            // Removes every persisted key, so each getter returns its default again, such as
            // brightness 50 and a language that follows the system. The two in-memory flags keep
            // their values.
            userSp.clear(ctx)
        }

        fun getCameraMode(ctx:Context):Int{
            return userSp.getIntValue(ctx, "camera_mode", 0)
        }

        fun putCameraMode(ctx:Context,index:Int){
            // Stored without a range check; the getter defaults to 0.
            userSp.putIntValue(ctx, "camera_mode", index)
        }
    }
}
