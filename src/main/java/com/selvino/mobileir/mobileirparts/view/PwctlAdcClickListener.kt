package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class PwctlAdcClickListener(private val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            // Opens an editor limited to 0..3 and seeded with pwctlAdc; throws if mParamLine or
            // fixedParamLine is null.
            showEditDialog(
                    title = getStr(R.string.pwctl_adc),
                    min = 0,
                    max = 3,
                    value = mParamLine?.fixedParamLine!!.detectorRegister.pwctlAdc,
                    method = { i -> fragment.presenter.writePWCTLADC(i) })
        }
    }
}
