/*
 * On click, opens the fragment's edit dialog titled with the ks string, passing -32768, 32767,
 * customParamLine.ks and a KsChangeListener that forwards to saveKS.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

internal class KsClickListener(val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.showEditDialog(
                fragment.getStr(R.string.ks),
                -32768,
                32767,
                fragment.mParamLine!!.customParamLine!!.ks,
                KsChangeListener(this))
    }
}
