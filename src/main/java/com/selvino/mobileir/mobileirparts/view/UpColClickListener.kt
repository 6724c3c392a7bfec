/*
 * On click, opens the fragment's edit dialog titled with the up_col string, passing 0, 1,
 * detectorRegister.upCol from fixedParamLine and an UpColChangeListener forwarding to writeUPCOL.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

internal class UpColClickListener(val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.showEditDialog(
                fragment.getStr(R.string.up_col),
                0,
                1,
                fragment.mParamLine!!.fixedParamLine!!.detectorRegister.upCol,
                UpColChangeListener(this))
    }
}
