/*
 * Declares the view and presenter for two captures. takeIfrPic and takeVisPic start them, and the
 * second one is given raw ByteArray data. The view receives each Boolean outcome through
 * takeIfrSucc and takeVisSucc.
 */
package com.selvino.mobileir.mobileirparts.contract

import com.selvino.mobileir.mobileirparts.base.BasePresenter
import com.selvino.mobileir.mobileirparts.base.BaseRealTimeInterface
import com.selvino.mobileir.mobileirparts.base.BaseView

interface FusionTakePhotoContract {
    interface IView : BaseView<Presenter>, BaseRealTimeInterface {
        fun showToastShort(msg: String)

        fun takeIfrSucc(isTakeIfrSucc: Boolean)
        fun takeVisSucc(isTakeVisSucc: Boolean)
    }

    interface Presenter : BasePresenter {
        fun takeIfrPic()
        fun takeVisPic(data: ByteArray)

        fun bindDealVideoServer()

        fun unBindVideoServer()
    }
}
