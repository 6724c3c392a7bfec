package com.selvino.mobileir.mobileirparts.view.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent

import com.selvino.mobileir.mobileirparts.R

/**
 * OK/Cancel dialog. The listener is optional and read at click time, so it may also be set after
 * show().
 */
class AndroidStyleCommonDialog(
    private val mContext: Context,
    private val mTitle: String,
    private val mContent: String
) {
    private var mAlertDialog: AlertDialog? = null
    private var commonDialogListener: AndroidStyleCommonDialogListener? = null
    fun setCommonDialogListener(expertCommonDialogListener: AndroidStyleCommonDialogListener) {
        commonDialogListener = expertCommonDialogListener
    }

    /**
     * Each call builds and shows a new AlertDialog and replaces the reference, so dismiss()
     * reaches only the latest one.
     */
    fun show() {
        mAlertDialog = AlertDialog.Builder(mContext).setTitle(mTitle)
            .setMessage(mContent)
            .setPositiveButton(mContext.getString(R.string.ok),
                DialogInterface.OnClickListener { di, i ->
                    if (commonDialogListener != null) {
                        commonDialogListener!!.onOkClick()
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel),
                DialogInterface.OnClickListener { di, i ->
                    mAlertDialog!!.dismiss()
                    if (commonDialogListener != null) {
                        commonDialogListener!!.onCancelClick()
                    }
                })
            // An adapter listener sees the keys pressed while the dialog shows and may consume them.
            .setOnKeyListener { di, keyCode, event ->
                (commonDialogListener as? AndroidStyleCommonDialogListenerAdapter)?.onExternalKeyDown(keyCode, event) ?: false
            }.show()
        // Only outside touches are blocked. Unless an adapter listener consumes it, the back key can
        // still cancel the dialog without calling either callback.
        mAlertDialog!!.setCanceledOnTouchOutside(false)
    }

    fun dismiss() {
        if (mAlertDialog != null) {
            if (mAlertDialog!!.isShowing) {
                mAlertDialog!!.dismiss()
            }
        }
    }

    interface AndroidStyleCommonDialogListener {
        fun onOkClick()
        fun onCancelClick()
    }

    /** A listener that also gets the keys pressed while the dialog shows; true consumes a key. */
    interface AndroidStyleCommonDialogListenerAdapter : AndroidStyleCommonDialogListener {
        fun onExternalKeyDown(keyCode: Int, event: KeyEvent?): Boolean
    }
}
