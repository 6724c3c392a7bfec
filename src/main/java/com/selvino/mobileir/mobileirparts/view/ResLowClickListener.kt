/*
 * Handles a click by opening the fragment's edit dialog, titled from res_low, with 0, 32767 and
 * the fixed line's resLow, read directly rather than from detectorRegister, then calling
 * writeRESLOW.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class ResLowClickListener(private val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            showEditDialog(
                    getStr(R.string.res_low),
                    0,
                    32767,
                    mParamLine?.fixedParamLine!!.resLow,
                    { i -> fragment.presenter.writeRESLOW(i) })
        }
    }
}
