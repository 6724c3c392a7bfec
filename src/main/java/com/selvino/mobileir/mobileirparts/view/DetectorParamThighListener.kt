/*
 * Click handler that loads the stored float under key "Thigh" and opens an edit dialog bounded 0
 * to 60, handing the result to fragment.saveThigh.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager

class DetectorParamThighListener(private val fragment: DetectorParamFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 37.3f is passed as the fallback; activity!! throws when the fragment has no activity.
        val value = AppSettingsManager.userSp.getFloatValue(fragment.activity!!, "Thigh", 37.3f)
        fragment.showEditDialog("Thigh", 0, 60, value, { f ->
            fragment.saveThigh(f)
        })
    }
}
