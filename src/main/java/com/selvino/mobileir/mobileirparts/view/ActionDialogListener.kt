/*
 * Wraps a dialog's listener: OK and cancel both dismiss the dialog, and only OK then runs the
 * stored action.
 */
package com.selvino.mobileir.mobileirparts.view

import com.selvino.mobileir.mobileirparts.view.dialog.AndroidStyleCommonDialog

class ActionDialogListener(
        val dialog: AndroidStyleCommonDialog,
        private val action: () -> Unit) : AndroidStyleCommonDialog.AndroidStyleCommonDialogListener {

    override fun onOkClick() {
        dialog.dismiss()
        // Runs after dismissal, so the action never sees the dialog still showing.
        action()
    }

    override fun onCancelClick() {
        dialog.dismiss()
    }
}
