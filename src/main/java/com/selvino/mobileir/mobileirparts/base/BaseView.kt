package com.selvino.mobileir.mobileirparts.base

/**
 * des : activity mvp BaseView
 */
interface BaseView<T> {

    /**
     * The presenter is injected here (the presenter sets itself) and read back by the view.
     */
    var presenter: T

    fun isActive(): Boolean

}
