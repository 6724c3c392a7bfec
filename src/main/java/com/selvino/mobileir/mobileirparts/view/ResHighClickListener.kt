/*
 * Handles a click by opening the fragment's edit dialog, titled from res_high, with 0, 32767 and
 * the fixed line's resHigh, which sits outside detectorRegister, then calling writeRESHIGH.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class ResHighClickListener(private val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            showEditDialog(
                    getStr(R.string.res_high),
                    0,
                    32767,
                    mParamLine?.fixedParamLine!!.resHigh,
                    { i -> fragment.presenter.writeRESHIGH(i) })
        }
    }
}
