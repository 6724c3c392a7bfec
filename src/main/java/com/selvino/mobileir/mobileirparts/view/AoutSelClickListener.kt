package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.R

class AoutSelClickListener(private val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            // Only 0 or 1 is accepted and the editor is seeded with aoutSel; throws if mParamLine
            // or fixedParamLine is null.
            showEditDialog(
                    title = getStr(R.string.aout_sel),
                    min = 0,
                    max = 1,
                    value = mParamLine?.fixedParamLine!!.detectorRegister.aoutSel,
                    method = { i -> fragment.presenter.writeAOUTSEL(i) })
        }
    }
}
