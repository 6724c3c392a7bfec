/*
 * Wraps one SharedPreferences file, chosen by the name given at construction and opened in private
 * mode, with typed put, get, remove and clear calls. Each call looks the file up again from the
 * Context passed in, so one instance works with any Context of the app. Writes go through apply,
 * which updates the in-memory values at once and saves to disk in the background, so a read right
 * after a put already sees the new value.
 */
package com.selvino.mobileir.mobileirparts.utils

import android.content.Context

class SharedPrefsUtils(private val name: String) {

    fun putLongValue(context: Context, key: String, value: Long) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun putFloatValue(context: Context, key: String, value: Float) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        editor.putFloat(key, value)
        editor.apply()
    }

    fun putIntValue(context: Context, key: String, value: Int) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        editor.putInt(key, value)
        editor.apply()
    }


    fun putStringValue(context: Context, key: String, value: String) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun putBooleanValue(context: Context, key: String, value: Boolean) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        editor.putBoolean(key, value)
        editor.apply()
    }


    /**
     * The default is returned only when the key is absent; a key stored with another type makes
     * the platform getter throw ClassCastException.
     */
    fun getLongValue(context: Context, key: String, defValue: Long): Long {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, defValue)
    }


    fun getFloatValue(context: Context, key: String, defValue: Float): Float {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getFloat(key, defValue)
    }

    fun getIntValue(context: Context, key: String, defValue: Int): Int {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue)
    }

    fun getBooleanValue(context: Context, key: String, defValue: Boolean): Boolean {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defValue)
    }

    /**
     * The result is nullable because the platform getString is declared to return a nullable
     * String.
     */
    fun getStringValue(context: Context, key: String, defValue: String): String? {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue)
    }


    fun remove(context: Context, key: String) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        editor.remove(key)
        editor.apply()
    }

    /**
     * Removes every key in this named file, leaving files under other names untouched.
     */
    fun clear(context: Context) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        editor.clear()
        editor.apply()
    }
}
