/*
 * Function object that hands each Int it receives to presenter.saveK1 through the click listener's
 * fragment.
 */
package com.selvino.mobileir.mobileirparts.view

internal class K1ChangeListener(private val clickListener: K1ClickListener) : (Int) -> Unit {
    override operator fun invoke(value: Int) {
        clickListener.fragment.presenter.saveK1(value)
    }
}
