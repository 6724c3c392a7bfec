package me.shaohui.bottomdialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Stand-in for BottomDialog of the me.shaohui bottom dialog library (no registry serves it),
 * written from the app's setting dialogs: a dialog fragment on the given support FragmentManager
 * that shows the layout at the bottom of the screen, full width, over a dimmed screen, and hands
 * the inflated view to its ViewListener. show() commits asynchronously, so a listener set right
 * after show() still gets the view.
 */
class BottomDialog : DialogFragment() {

    interface ViewListener {
        fun bindView(v: View)
    }

    private var manager: FragmentManager? = null
    private var layoutRes = 0
    private var dimAmount = 0.2f
    private var cancelOutside = true
    private var viewListener: ViewListener? = null

    fun setLayoutRes(layoutRes: Int): BottomDialog {
        this.layoutRes = layoutRes
        return this
    }

    fun setDimAmount(dimAmount: Float): BottomDialog {
        this.dimAmount = dimAmount
        return this
    }

    fun setCancelOutside(cancelOutside: Boolean): BottomDialog {
        this.cancelOutside = cancelOutside
        return this
    }

    fun setViewListener(listener: ViewListener): BottomDialog {
        viewListener = listener
        return this
    }

    fun show(): BottomDialog {
        show(manager, TAG)
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        // A dialog restored by the system has lost its layout and listener; it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (layoutRes == 0) return null
        val view = inflater.inflate(layoutRes, container, false)
        viewListener?.bindView(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        dialog.setCanceledOnTouchOutside(cancelOutside)
        val window = dialog.window ?: return
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setDimAmount(dimAmount)
    }

    companion object {
        private const val TAG = "bottom_dialog"

        @JvmStatic
        fun create(manager: FragmentManager): BottomDialog {
            val dialog = BottomDialog()
            dialog.manager = manager
            return dialog
        }
    }
}
