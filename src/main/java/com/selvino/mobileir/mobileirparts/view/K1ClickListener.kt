/*
 * On click, opens the fragment's edit dialog titled with the k1 string, passing -32768, 32767,
 * customParamLine.k1 and a K1ChangeListener that forwards to saveK1.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

internal class K1ClickListener(val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.showEditDialog(
                fragment.getStr(R.string.k1),
                -32768,
                32767,
                fragment.mParamLine!!.customParamLine!!.k1,
                K1ChangeListener(this))
    }
}
