/*
 * Handles a click by opening the fragment's edit dialog, titled from aout_sel, with the numbers 0
 * and 1 and the register's current aoutSel, and sends the entered int to writeAOUTSEL.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class AoutSelClickListener(private val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The !! throws a NullPointerException if mParamLine or its fixedParamLine is null at
        // click time.
        with(fragment) {
            showEditDialog(
                    getStr(R.string.aout_sel),
                    0,
                    1,
                    mParamLine?.fixedParamLine!!.detectorRegister.aoutSel,
                    { i -> fragment.presenter.writeAOUTSEL(i) })
        }
    }
}
