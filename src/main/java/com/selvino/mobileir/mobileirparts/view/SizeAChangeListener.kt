/*
 * Function object that hands each Int it receives to the presenter's writeSIZEA through the click
 * listener's fragment.
 */
package com.selvino.mobileir.mobileirparts.view

internal class SizeAChangeListener(private val clickListener: SizeAClickListener) : (Int) -> Unit {
    override operator fun invoke(value: Int) {
        clickListener.fragment.presenter.writeSIZEA(value)
    }
}
