package com.selvino.mobileir.mobileirparts.utils

import org.greenrobot.eventbus.EventBus

/**
 * Posts app-wide events. The screens listen on EventBus for the event name (a String), so the tag
 * is handed on to EventBus; the value is not delivered.
 */
class RxBus private constructor() {

    fun post(tag: String, value: Any) {
        EventBus.getDefault().post(tag)
    }

    companion object {
        private val instance = RxBus()

        @JvmStatic
        fun get(): RxBus = instance
    }
}
