package com.imagewheel

/**
 * Stand-in for the scroll listener of the image wheel library the app names com.imagewheel (no
 * registry serves it): told when the user starts turning a WheelView and when it has settled.
 */
interface OnWheelScrollListener {
    fun onScrollingStarted(wheel: WheelView)

    fun onScrollingFinished(wheel: WheelView)
}
