/*
 * Sends each value it is invoked with to the presenter's writeVDACTRM.
 */
package com.selvino.mobileir.mobileirparts.view

class VdacTrmWriter(val listener: VdacTrmClickListener) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        listener.fragment.presenter.writeVDACTRM(value)
    }
}
