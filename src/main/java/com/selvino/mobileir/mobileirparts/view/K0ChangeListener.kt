/*
 * Function object that hands each Int it receives to presenter.saveK0 through the click listener's
 * fragment.
 */
package com.selvino.mobileir.mobileirparts.view

/**
 * Implementing (Int) -> Unit lets an instance be passed wherever a function of Int is expected, as
 * K0ClickListener does with showEditDialog.
 */
internal class K0ChangeListener(private val clickListener: K0ClickListener) : (Int) -> Unit {
    override operator fun invoke(value: Int) {
        clickListener.fragment.presenter.saveK0(value)
    }
}
