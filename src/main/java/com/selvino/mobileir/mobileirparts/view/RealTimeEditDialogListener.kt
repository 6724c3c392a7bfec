/*
 * Handles edit-dialog buttons: cancel dismisses, while OK parses the text and runs the action only
 * for integers within rangeMin..rangeMax.
 */
package com.selvino.mobileir.mobileirparts.view

import com.selvino.mobileir.mobileirparts.view.dialog.AndroidStyleEditDialog

internal class RealTimeEditDialogListener(
    private val androidStyleEditDialog: AndroidStyleEditDialog,
    private val rangeMin: Int,
    private val rangeMax: Int,
    private val action: (Int)->Unit
) :
    AndroidStyleEditDialog.AndroidStyleEditDialogListener {


    override fun onCancelClick(editStr: String) {
        androidStyleEditDialog.dismiss()
    }

    override fun onOkClick(editStr: String) {
        var tempStr: String = editStr

        // Only the exact empty string becomes 0; whitespace-only input trims to empty, fails to
        // parse and is rejected.
        if ("" == editStr) {
            tempStr = "0"
        }

        val tempId = tempStr.trim().toIntOrNull()

        // Bounds are inclusive: with 1..100, "100" runs the action, while "150" or "abc" clears
        // the field and keeps the dialog open.
        if (tempId == null || rangeMin > tempId || rangeMax < tempId) {
            androidStyleEditDialog.clearEdit()
            return
        }
        action(tempId)
        androidStyleEditDialog.dismiss()
    }
}
