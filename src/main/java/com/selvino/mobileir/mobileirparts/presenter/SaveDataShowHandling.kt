/*
 * Runnable that shows the view's handling indicator, reaching the view through the task's
 * presenter.
 */
package com.selvino.mobileir.mobileirparts.presenter

// [显示处理中...]
internal class SaveDataShowHandling(private val task: SaveDataTask): Runnable {

    override fun run() {
        task.presenter.detectorParamView.showHandling(true)
    }

}
