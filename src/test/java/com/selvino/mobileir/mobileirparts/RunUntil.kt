package com.selvino.mobileir.mobileirparts

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Lets the app run (its threads in real time, the main looper alongside) until the condition holds. */
fun runUntil(seconds: Int, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
        if (condition()) return true
        Thread.sleep(40)
    }
    return false
}
