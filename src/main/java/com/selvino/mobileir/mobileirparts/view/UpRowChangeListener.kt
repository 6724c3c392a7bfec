/*
 * Function object that hands each Int it receives to the presenter's writeUPROW through the click
 * listener's fragment.
 */
package com.selvino.mobileir.mobileirparts.view

internal class UpRowChangeListener(private val clickListener: UpRowClickListener) : (Int) -> Unit {
    override operator fun invoke(value: Int) {
        clickListener.fragment.presenter.writeUPROW(value)
    }
}
