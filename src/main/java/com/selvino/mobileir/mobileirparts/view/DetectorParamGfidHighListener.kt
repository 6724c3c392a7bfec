/*
 * Click handler that opens an edit dialog for fixed parameter gfidHigh, bounded 0 to 32767, and
 * passes a GfidHighChangeListener built around this listener.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class DetectorParamGfidHighListener(val fragment: DetectorParamFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val msg = fragment.getStr(R.string.gfid_high)
        // The !! throws when mParamLine or fixedParamLine is null.
        fragment.showEditDialog(
            msg,
            0,
            32767,
            fragment.mParamLine?.fixedParamLine!!.gfidHigh,
            GfidHighChangeListener(this)
        )
    }
}
