/*
 * On click, opens the fragment's edit dialog titled with the ref_sel string, passing 0, 1,
 * detectorRegister.refSel from fixedParamLine and a RefSelChangeListener forwarding to
 * writeREFSEL.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

internal class RefSelClickListener(val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The !! reads throw if mParamLine or its fixedParamLine is null, so both must be set
        // before any click.
        fragment.showEditDialog(
                fragment.getStr(R.string.ref_sel),
                0,
                1,
                fragment.mParamLine!!.fixedParamLine!!.detectorRegister.refSel,
                RefSelChangeListener(this))
    }
}
