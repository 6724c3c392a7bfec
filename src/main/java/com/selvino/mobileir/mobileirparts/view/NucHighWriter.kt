/*
 * Sends each value it is invoked with to the presenter's writeNUCHIGH.
 */
package com.selvino.mobileir.mobileirparts.view

class NucHighWriter(val listener: NucHighClickListener) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        listener.fragment.presenter.writeNUCHIGH(value)
    }
}
