package com.selvino.mobileir.mobileirparts.base

/**
 * des : activity mvp BasePresenter
 */
interface BasePresenter {

}
