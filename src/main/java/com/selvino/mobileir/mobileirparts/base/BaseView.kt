package com.selvino.mobileir.mobileirparts.base

/**
 * des : activity mvp BaseView
 */
interface BaseView<T> {

    /**
     * The presenter is injected here and later returned by getPresenter.
     */
    fun setPresenter(t: T)

    fun isActive(): Boolean

    fun getPresenter(): T

}
