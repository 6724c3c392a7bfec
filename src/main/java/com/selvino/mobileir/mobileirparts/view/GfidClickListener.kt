/*
 * Handles a click by opening the fragment's edit dialog, titled from gfid, with the numbers 0 and
 * 15 and the register's vGfid, then sending the entered int to writeVGFID.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class GfidClickListener(private val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            showEditDialog(
                    getStr(R.string.gfid),
                    0,
                    15,
                    mParamLine?.fixedParamLine!!.detectorRegister.vGfid,
                    { i -> fragment.presenter.writeVGFID(i) })
        }
    }
}
