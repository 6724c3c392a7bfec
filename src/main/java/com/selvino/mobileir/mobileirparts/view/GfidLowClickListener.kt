/*
 * On click, opens the fragment's edit dialog titled with the gfid_low string, passing 0, 32767,
 * fixedParamLine.gfidLow and a GfidLowEditCallback built on this listener.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

internal class GfidLowClickListener(val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The !! reads throw if mParamLine or its fixedParamLine is null, so both must be set
        // before any click.
        fragment.showEditDialog(
                fragment.getStr(R.string.gfid_low),
                0,
                32767,
                fragment.mParamLine!!.fixedParamLine!!.gfidLow,
                GfidLowEditCallback(this))
    }

}
