/*
 * Sends each value it is invoked with to the presenter's writeRESSEL.
 */
package com.selvino.mobileir.mobileirparts.view

class ResSelWriter(val listener: ResSelClickListener) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        listener.fragment.presenter.writeRESSEL(value)
    }
}
