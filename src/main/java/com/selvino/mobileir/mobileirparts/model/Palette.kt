/*
 * Palette entry with a selection flag, a name and a display bitmap.
 */
package com.selvino.mobileir.mobileirparts.model

import android.graphics.Bitmap

data class Palette(var select : Boolean, var name : String, val display: Bitmap)
