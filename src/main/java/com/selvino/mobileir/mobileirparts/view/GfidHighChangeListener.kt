/*
 * Function object that passes each Int it receives to the presenter's writeGFIDHIGH, reached
 * through clickListener.fragment.
 */
package com.selvino.mobileir.mobileirparts.view

internal class GfidHighChangeListener(private val clickListener: DetectorParamGfidHighListener) : (Int) -> Unit {
    override operator fun invoke(value: Int) {
        clickListener.fragment.presenter.writeGFIDHIGH(value)
    }
}
