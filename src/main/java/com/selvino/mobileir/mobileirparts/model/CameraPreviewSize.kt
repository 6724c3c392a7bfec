/*
 * Preview size that defaults to 800 by 600 when no values are given.
 */
package com.selvino.mobileir.mobileirparts.model

class CameraPreviewSize(val width : Int = 800,val height:Int = 600)
