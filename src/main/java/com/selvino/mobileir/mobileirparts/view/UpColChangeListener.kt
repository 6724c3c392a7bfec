/*
 * Function object that hands each Int it receives to the presenter's writeUPCOL through the click
 * listener's fragment.
 */
package com.selvino.mobileir.mobileirparts.view

internal class UpColChangeListener(private val clickListener: UpColClickListener) : (Int) -> Unit {
    override operator fun invoke(value: Int) {
        clickListener.fragment.presenter.writeUPCOL(value)
    }
}
