/*
 * On click, opens the fragment's edit dialog for res sel, passing 0, 15, the current
 * detector-register value and a ResSelWriter that receives the entry.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class ResSelClickListener(val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A null parameter line, fixed line or register throws here, so no dialog opens.
        fragment.showEditDialog(
                fragment.getStr(R.string.res_sel),
                0,
                15,
                fragment.mParamLine?.fixedParamLine?.detectorRegister?.resSel
                        ?: throw NullPointerException(),
                ResSelWriter(this)
        )
    }
}
