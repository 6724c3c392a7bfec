/*
 * Click handler that opens an edit dialog for fixed parameter int, bounded 10 to 73, and writes
 * the result through presenter.writeINT.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class DetectorParamIntListener(private val fragment: DetectorParamFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val msg = fragment.getStr(R.string.int_str)
        // The !! throws NullPointerException when mParamLine or its fixedParamLine is null.
        fragment.showEditDialog(
            msg,
            10,
            73,
            fragment.mParamLine?.fixedParamLine!!.int,
            fun(value: Int) {
                fragment.presenter.writeINT(value)
            })
    }
}
