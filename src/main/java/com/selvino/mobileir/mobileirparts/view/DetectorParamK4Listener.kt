/*
 * Click handler that opens an edit dialog for custom parameter k4, bounded -32768 to 32767 (the
 * signed 16-bit range), and saves the result through presenter.saveK4.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class DetectorParamK4Listener(private val fragment: DetectorParamFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val msg = fragment.getStr(R.string.k4)
        // The !! throws NullPointerException when mParamLine or its customParamLine is null.
        fragment.showEditDialog(
            msg,
            -32768,
            32767,
            fragment.mParamLine?.customParamLine!!.k4,
            fun(value: Int) {
                fragment.presenter.saveK4(value)
            })
    }
}
