/*
 * Groups the high, centre and low cursors, each of which can be replaced.
 */
package com.selvino.mobileir.mobileirparts.model

class CursorsInfo(var HighCursor: CursorInfo, var centreCursor: CursorInfo, var LowCursor: CursorInfo)
