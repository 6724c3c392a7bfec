/*
 * Function object that hands each Int it receives to the presenter's writeREFSEL through the click
 * listener's fragment.
 */
package com.selvino.mobileir.mobileirparts.view

internal class RefSelChangeListener(private val clickListener: RefSelClickListener) : (Int) -> Unit {
    override operator fun invoke(value: Int) {
        clickListener.fragment.presenter.writeREFSEL(value)
    }
}
