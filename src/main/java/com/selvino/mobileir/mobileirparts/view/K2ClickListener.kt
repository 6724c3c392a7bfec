/*
 * On click, opens the fragment's edit dialog titled with the k2 string, passing -32768, 32767,
 * customParamLine.k2 and a K2ChangeListener that forwards to saveK2.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

internal class K2ClickListener(val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.showEditDialog(
                fragment.getStr(R.string.k2),
                -32768,
                32767,
                fragment.mParamLine!!.customParamLine!!.k2,
                K2ChangeListener(this))
    }
}
