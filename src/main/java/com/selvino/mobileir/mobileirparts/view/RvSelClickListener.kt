/*
 * Handles a click by opening the fragment's edit dialog, titled from rv_sel, with the numbers 0
 * and 3 and the register's rvSel, then passing the entered int to writeRVSEL.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class RvSelClickListener(private val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            showEditDialog(
                    getStr(R.string.rv_sel),
                    0,
                    3,
                    mParamLine?.fixedParamLine!!.detectorRegister.rvSel,
                    { i -> fragment.presenter.writeRVSEL(i) })
        }
    }
}
