/*
 * Function object that hands each Int it receives to the presenter's writeSIZEB through the click
 * listener's fragment.
 */
package com.selvino.mobileir.mobileirparts.view

internal class SizeBChangeListener(private val clickListener: SizeBClickListener) : (Int) -> Unit {
    override operator fun invoke(value: Int) {
        clickListener.fragment.presenter.writeSIZEB(value)
    }
}
