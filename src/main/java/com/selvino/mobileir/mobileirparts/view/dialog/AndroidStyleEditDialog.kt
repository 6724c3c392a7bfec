/*
 * Wraps a platform AlertDialog around one EditText that takes signed decimal numbers, and passes
 * its trimmed text to a listener on OK or Cancel. The EditText is created once at construction and
 * reused by every show() call, so typed text persists between showings until clearEdit() empties
 * it. Each show() builds a new AlertDialog around that same field.
 */
package com.selvino.mobileir.mobileirparts.view.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.view.ViewGroup
import android.widget.EditText

import com.selvino.mobileir.mobileirparts.R

/**
 *
 * 描述  单个输入对话框
 */
class AndroidStyleEditDialog(
    private var mContext: Context,
    private var mTitle: String,
    private var mContentHint: String
) {
    private var mAlertDialog: AlertDialog? = null
    private var mEditText: EditText? = null
    private var androidStyleEditDialogListener: AndroidStyleEditDialogListener? = null

    /**
     * Uses an empty hint.
     */
    constructor(context: Context, title: String) : this(context, title, "")

    init {
        init()
    }

    private fun init() {
        mEditText = EditText(mContext)
        // 带符号的小数输入
        mEditText?.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
    }

    fun setAndroidStyleEditDialogListener(androidStyleEditDialogListener: AndroidStyleEditDialogListener) {
        this.androidStyleEditDialogListener = androidStyleEditDialogListener
    }

    fun show() {
        // A view can have only one parent, so the field is detached from the previous dialog
        // before setView; without this, a second show() would throw.
        mEditText?.hint = mContentHint
        (mEditText?.parent as? ViewGroup)?.removeView(mEditText)

        mAlertDialog = AlertDialog.Builder(mContext).setTitle(mTitle)
            .setView(mEditText)
            .setPositiveButton(mContext.getString(R.string.ok)) { _, _ ->
                if (androidStyleEditDialogListener != null) {
                    // Text is trimmed, so " -3.5 " arrives as "-3.5", and an empty field gives an
                    // empty string. The builder's buttons also dismiss the dialog themselves after
                    // the click.
                    androidStyleEditDialogListener!!.onOkClick(
                        mEditText!!.text.toString().trim()
                    )
                }
            }
            .setNegativeButton(mContext.getString(R.string.cancel)) { _, _ ->
                if (mAlertDialog != null) {
                    // mAlertDialog is set only after the builder's show() returns, but a click can
                    // only come later, so here it is set.
                    mAlertDialog!!.dismiss()
                }
                if (androidStyleEditDialogListener != null) {
                    androidStyleEditDialogListener!!.onCancelClick(
                        mEditText!!.text.toString().trim()
                    )
                }
            }.show()
        // Outside touches are blocked, but the back key can still cancel the dialog without
        // calling either listener method.
        mAlertDialog!!.setCanceledOnTouchOutside(false)
    }

    /**
     * Must follow show(); before it, mAlertDialog is null and this throws.
     */
    fun dismiss() {
        if (mAlertDialog!!.isShowing) {
            mAlertDialog!!.dismiss()
        }
    }

    /**
     * Empties the reused field, which otherwise keeps the last input for the next show().
     */
    fun clearEdit() {
        mEditText!!.setText("")
    }

    interface AndroidStyleEditDialogListener {
        fun onOkClick(editStr: String)
        fun onCancelClick(editStr: String)
    }
}
