/*
 * Handles a click by opening the fragment's edit dialog, titled from pwctl_adc, with the numbers 0
 * and 3 and the register's pwctlAdc, then passing the entered int to writePWCTLADC.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class PwctlAdcClickListener(private val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            showEditDialog(
                    getStr(R.string.pwctl_adc),
                    0,
                    3,
                    mParamLine?.fixedParamLine!!.detectorRegister.pwctlAdc,
                    { i -> fragment.presenter.writePWCTLADC(i) })
        }
    }
}
