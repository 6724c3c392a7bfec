/*
 * Declares the view and presenter for the live video screen. The presenter takes user actions:
 * recording, capture, the palette popup, dimming, brightness and contrast, isotherm lines and
 * analyser temperatures. The view exposes methods that take values or outcomes, such as
 * updateBrightnessBar, updateContrastBar, takeIfrSucc and takeVisSucc. It also hands out its
 * bottom bar and colored-tape views. Binding to the video server is opened by bindDealVideoServer
 * and closed by unBindVideoServer.
 */
package com.selvino.mobileir.mobileirparts.contract

import android.view.View
import android.view.ViewGroup
import com.valvatec.modules.analyser.inter.AnalysersInterface
import com.valvatec.modules.coloredtape.Isotherm
import com.valvatec.modules.coloredtape.view.ColoredTapeView
import com.selvino.mobileir.mobileirparts.base.BasePresenter
import com.selvino.mobileir.mobileirparts.base.BaseRealTimeInterface
import com.selvino.mobileir.mobileirparts.base.BaseView
import com.selvino.mobileir.mobileirparts.jni.EqualLine
import java.util.ArrayList

interface RealTimeVideoContract {
    interface IView : BaseView<Presenter>, BaseRealTimeInterface {
        fun showLastVideo(path: String?)

        fun showLastPic(path: String?)

        fun showPaletteView()
        fun dismissPaletteView()

        fun getBottomBarView(): View

        fun getColoredTapeView(): ColoredTapeView

        fun updateBrightnessBar(percent: Int)

        fun updateContrastBar(percent: Int)

        fun takeVisSucc(isTakeVisSucc: Boolean)

        fun takeIfrSucc(isTakeIfrSucc: Boolean)

        fun updateTempAtIfrPicTaked()
    }

    interface Presenter : BasePresenter {

        fun bindDealVideoServer()
        fun unBindVideoServer()

        /**
         * Both recording calls return a Boolean, unlike the other presenter actions, so the caller
         * can branch on the result.
         */
        fun startVideoRecord(): Boolean
        fun stopVideoRecord(): Boolean
        fun notifyPalette()

        // 拍照保存
        fun takeIfrPic(
            analyserTempView: View, analyserManagerView: View,
            highLowView: ViewGroup, highlowType: Int,
            humanView: View,
            centerView: View,
            logo: View
        )
        fun takeVisPic(data: ByteArray)
        fun getOnceFrame()

        /**
         * Converts one way only: a Float temperature goes in and a Short comes out.
         */
        fun getY16ByTemp(temp: Float): Short
        fun initPalettePop()
        fun paletteAction()
        fun dismissPalettePop()
        fun canclePalettePop()

        /**
         * Both temperature bounds and the auto flag travel together, so one call carries a
         * complete dimming setting.
         */
        fun sendDimming(maxTemperature: Float, minTemperature: Float, isAutoDimming: Boolean)
        fun setBrightness(value: Int)
        fun setContrast(value: Int)
        fun getShutting(): Boolean
        fun updateWithoutNucShutterB()

        fun setEqualLine(equalLine: EqualLine, isotherm: Isotherm)

        /**
         * The flag is passed next to the list, so the implementation decides per call whether the
         * analysers are measured.
         */
        fun calcVideoAnalyserTemparature(analysersInterfaceList: ArrayList<AnalysersInterface>, isOpenAnalyserMeasure: Boolean)
    }
}
