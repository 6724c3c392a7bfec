/*
 * Click handler that opens an edit dialog for custom parameter k5, bounded -32768 to 32767 (the
 * signed 16-bit range), and saves the result through presenter.saveK5.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class DetectorParamK5Listener(private val fragment: DetectorParamFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val msg = fragment.getStr(R.string.k5)
        // The !! throws NullPointerException when mParamLine or its customParamLine is null.
        fragment.showEditDialog(
            msg,
            -32768,
            32767,
            fragment.mParamLine?.customParamLine!!.k5,
            fun(value: Int) {
                fragment.presenter.saveK5(value)
            })
    }
}
