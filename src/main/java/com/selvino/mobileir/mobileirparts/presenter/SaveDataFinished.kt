/*
 * Runnable that dismisses the handling indicator and shows the save-success toast through the
 * task's presenter.
 */
package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.R

// [完成保存]
internal class SaveDataFinished(private val task: SaveDataTask): Runnable {

    override fun run() {
        task.presenter.detectorParamView.dismissHandling()
        task.presenter.detectorParamView.showToastShort(task.presenter.ctx.getString(R.string.save_succ))
    }

}
