package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class IdacClickListener(private val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            // Opens an editor limited to 0..15 and seeded with idac; throws if mParamLine or
            // fixedParamLine is null.
            showEditDialog(
                    title = getStr(R.string.idac),
                    min = 0,
                    max = 15,
                    value = mParamLine?.fixedParamLine!!.detectorRegister.idac,
                    method = { i -> fragment.presenter.writeIDAC(i) })
        }
    }
}
