/*
 * On click, opens the fragment's edit dialog for NUC high, passing 0, 0x00007fff, the current
 * value and a NucHighWriter for the result.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class NucHighClickListener(val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Unlike the register fields, nucHigh is read directly from the fixed line; any null
        // throws.
        fragment.showEditDialog(
                fragment.getStr(R.string.nuc_high),
                0,
                0x00007fff,
                fragment.mParamLine?.fixedParamLine?.nucHigh ?: throw NullPointerException(),
                NucHighWriter(this)
        )
    }
}
