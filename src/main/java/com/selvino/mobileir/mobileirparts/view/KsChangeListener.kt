/*
 * Function object that hands each Int it receives to presenter.saveKS through the click listener's
 * fragment.
 */
package com.selvino.mobileir.mobileirparts.view

internal class KsChangeListener(private val clickListener: KsClickListener) : (Int) -> Unit {
    override operator fun invoke(value: Int) {
        clickListener.fragment.presenter.saveKS(value)
    }
}
