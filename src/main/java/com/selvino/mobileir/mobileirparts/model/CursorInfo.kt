/*
 * Holds a cursor position, its label text and a usable flag.
 */
package com.selvino.mobileir.mobileirparts.model

import android.graphics.PointF

class CursorInfo(val isUseful : Boolean,val p : PointF,val txt : String)
