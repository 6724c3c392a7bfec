/*
 * Click handler that opens an edit dialog for fixed parameter nucLow, bounded 0 to 32767, and
 * writes the result through presenter.writeNUCLOW.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class DetectorParamNucLowListener(private val fragment: DetectorParamFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val msg = fragment.getStr(R.string.nuc_low)
        // The !! throws NullPointerException when mParamLine or its fixedParamLine is null.
        fragment.showEditDialog(
            msg,
            0,
            32767,
            fragment.mParamLine?.fixedParamLine!!.nucLow,
            fun(value: Int) {
                fragment.presenter.writeNUCLOW(value)
            })
    }
}
