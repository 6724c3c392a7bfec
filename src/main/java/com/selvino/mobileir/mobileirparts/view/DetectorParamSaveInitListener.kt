/*
 * Click handler that asks for confirmation in a common dialog, using the save_init message and
 * title strings, before calling presenter.saveInitParam.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class DetectorParamSaveInitListener(private val fragment: DetectorParamFragment) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val msg = fragment.getStr(R.string.save_init)
        val title = fragment.getStr(R.string.save_init_title)
        // The presenter call sits in the callback, so it runs only from the dialog.
        fragment.showCommonDialog(msg, title) {
            fragment.presenter.saveInitParam()
        }
    }
}
