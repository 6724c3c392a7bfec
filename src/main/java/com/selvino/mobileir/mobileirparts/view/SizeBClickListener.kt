/*
 * On click, opens the fragment's edit dialog titled with the size_b string, passing 0, 1,
 * detectorRegister.sizeB from fixedParamLine and a SizeBChangeListener forwarding to writeSIZEB.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

internal class SizeBClickListener(val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.showEditDialog(
                fragment.getStr(R.string.size_b),
                0,
                1,
                fragment.mParamLine!!.fixedParamLine!!.detectorRegister.sizeB,
                SizeBChangeListener(this))
    }
}
