/*
 * On click, opens the fragment's edit dialog titled with the sram_sel string, passing 0, 1,
 * detectorRegister.sramSel from fixedParamLine and a SramSelChangeListener forwarding to
 * writeSRAMSEL.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

internal class SramSelClickListener(val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.showEditDialog(
                fragment.getStr(R.string.sram_sel),
                0,
                1,
                fragment.mParamLine!!.fixedParamLine!!.detectorRegister.sramSel,
                SramSelChangeListener(this))
    }
}
