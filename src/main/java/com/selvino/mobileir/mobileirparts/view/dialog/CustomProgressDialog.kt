/*
 * Modal, centered loading dialog that shows one message. Outside touches don't close it. The back
 * key is swallowed and only reported to an optional listener, and losing window focus dismisses
 * it. setMsg replaces the shown text while the dialog exists.
 */
package com.selvino.mobileir.mobileirparts.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.widget.TextView

import com.selvino.mobileir.mobileirparts.R

class CustomProgressDialog : Dialog {
    private var customProgressDialogListener: CustomProgressDialogListener? = null
    private var msg: String? = null
    private val tvMsg: TextView

    constructor(context: Context, strMessage: String) : this(
        context,
        R.style.CustomProgressDialog,
        strMessage
    )

    constructor(context: Context, theme: Int, msg: String?) : super(context, theme) {
        this.msg = msg
        // The layout must be set before findViewById, or tv_loading_msg would not be found.
        setContentView(R.layout.dialog_custom_progress)
        window!!.attributes.gravity = Gravity.CENTER
        setCanceledOnTouchOutside(false)
        tvMsg = findViewById(R.id.tv_loading_msg)
        tvMsg.text = msg
    }

    /**
     * Any focus loss, such as another window coming on top, closes this dialog rather than leaving
     * it behind.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            dismiss()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed even when no listener is set, so the back key never cancels this
        // dialog; other keys keep their default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (customProgressDialogListener != null) customProgressDialogListener!!.onKeyBackClick()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun setCustomProgressDialogListener(customProgressDialogListener: CustomProgressDialogListener) {
        this.customProgressDialogListener = customProgressDialogListener
    }

    fun setMsg(msg: String) {
        this.msg = msg
        tvMsg?.text = msg
    }

    interface CustomProgressDialogListener {
        fun onKeyBackClick()
    }
}
