/*
 * Forwards the int it is invoked with to writeGFIDLOW on the presenter reached through the
 * listener's fragment.
 */
package com.selvino.mobileir.mobileirparts.view

internal class GfidLowEditCallback(private val listener: GfidLowClickListener) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        listener.fragment.presenter.writeGFIDLOW(p1)
    }
}
