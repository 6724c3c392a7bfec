/*
 * Function object that hands each Int it receives to presenter.saveK2 through the click listener's
 * fragment.
 */
package com.selvino.mobileir.mobileirparts.view

internal class K2ChangeListener(private val clickListener: K2ClickListener) : (Int) -> Unit {
    override operator fun invoke(value: Int) {
        clickListener.fragment.presenter.saveK2(value)
    }
}
