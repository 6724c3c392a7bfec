/*
 * Handles a click by opening the fragment's edit dialog, titled from idac_vbias, with the numbers
 * 0 and 3 and the register's idacVbias, then passing the entered int to writeIDACVBIAS.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class IdacVbiasClickListener(private val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            showEditDialog(
                    getStr(R.string.idac_vbias),
                    0,
                    3,
                    mParamLine?.fixedParamLine!!.detectorRegister.idacVbias,
                    { i -> fragment.presenter.writeIDACVBIAS(i) })
        }
    }
}
