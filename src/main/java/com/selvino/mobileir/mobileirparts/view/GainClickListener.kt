/*
 * On click, opens the fragment's edit dialog for gain, passing 0, 7, the current detector-register
 * gain and a GainWriter that receives the entered value.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class GainClickListener(val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A null parameter line, fixed line or register throws here, so no dialog opens.
        fragment.showEditDialog(
                fragment.getStr(R.string.gain),
                0,
                7,
                fragment.mParamLine?.fixedParamLine?.detectorRegister?.gain
                        ?: throw NullPointerException(),
                GainWriter(this)
        )
    }
}
