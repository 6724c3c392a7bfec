/*
 * Sends each value it is invoked with to the presenter's writeGAIN.
 */
package com.selvino.mobileir.mobileirparts.view

class GainWriter(val listener: GainClickListener) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        listener.fragment.presenter.writeGAIN(value)
    }
}
