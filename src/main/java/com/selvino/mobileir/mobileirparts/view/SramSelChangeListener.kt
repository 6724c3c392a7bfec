/*
 * Function object that hands each Int it receives to the presenter's writeSRAMSEL through the
 * click listener's fragment.
 */
package com.selvino.mobileir.mobileirparts.view

internal class SramSelChangeListener(private val clickListener: SramSelClickListener) : (Int) -> Unit {
    override operator fun invoke(value: Int) {
        clickListener.fragment.presenter.writeSRAMSEL(value)
    }
}
