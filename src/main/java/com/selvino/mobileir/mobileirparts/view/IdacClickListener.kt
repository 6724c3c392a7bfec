/*
 * Handles a click by opening the fragment's edit dialog, titled from idac, with the numbers 0 and
 * 15 and the register's idac, then passing the entered int to writeIDAC.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class IdacClickListener(private val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            showEditDialog(
                    getStr(R.string.idac),
                    0,
                    15,
                    mParamLine?.fixedParamLine!!.detectorRegister.idac,
                    { i -> fragment.presenter.writeIDAC(i) })
        }
    }
}
