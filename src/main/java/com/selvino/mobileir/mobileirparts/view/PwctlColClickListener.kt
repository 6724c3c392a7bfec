/*
 * Handles a click by opening the fragment's edit dialog, titled from pwctl_col, with the numbers 0
 * and 3 and the register's pwctlCol, then passing the entered int to writePWCTLCOL.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class PwctlColClickListener(private val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            showEditDialog(
                    getStr(R.string.pwctl_col),
                    0,
                    3,
                    mParamLine?.fixedParamLine!!.detectorRegister.pwctlCol,
                    { i -> fragment.presenter.writePWCTLCOL(i) })
        }
    }
}
