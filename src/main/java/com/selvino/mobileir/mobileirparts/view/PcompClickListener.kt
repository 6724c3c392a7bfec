/*
 * Handles a click by opening the fragment's edit dialog, titled from pcomp, with the numbers 0 and
 * 3 and the register's pComp, then passing the entered int to writePCOMP.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class PcompClickListener(private val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            showEditDialog(
                    getStr(R.string.pcomp),
                    0,
                    3,
                    mParamLine?.fixedParamLine!!.detectorRegister.pComp,
                    { i -> fragment.presenter.writePCOMP(i) })
        }
    }
}
