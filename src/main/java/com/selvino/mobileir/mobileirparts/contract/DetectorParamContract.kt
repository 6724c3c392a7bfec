/*
 * Declares a View and Presenter pair for a detector-parameter screen. The View is tied to its
 * Presenter through BaseView<Presenter>. The Presenter takes one Int per setting. Its write* names
 * match register and line fields that DetectorRegisterParser and ParamLineParser decode, such as
 * refSel, gain and nucHigh. Its save* names match CustomParamLine fields, such as k0, ks and
 * tempRange. Calls such as startRecY16/stopRecY16 and bindDealVideoServer/unBindVideoServer come
 * in start and stop pairs.
 */
package com.selvino.mobileir.mobileirparts.contract

import com.selvino.mobileir.mobileirparts.base.BasePresenter
import com.selvino.mobileir.mobileirparts.base.BaseRealTimeInterface
import com.selvino.mobileir.mobileirparts.base.BaseView

interface DetectorParamContract {

    interface View : BaseView<Presenter>, BaseRealTimeInterface {
        fun showToastShort(msg: String)
    }

    interface Presenter : BasePresenter {
        fun writeREFSEL(value: Int)
        fun writeNUCHIGH(value: Int)
        fun writeNUCLOW(value: Int)
        fun writeRESHIGH(value: Int)
        fun writeRESLOW(value: Int)
        fun writeGAIN(value: Int)
        fun writeUPCOL(value: Int)
        fun writeUPROW(value: Int)
        fun writeSIZEA(value: Int)
        fun writeSIZEB(value: Int)
        fun writePWCTLADC(value: Int)
        fun writePWCTLCOL(value: Int)
        fun writePWCTL(value: Int)
        fun writeVDACTRM(value: Int)
        fun writeRESSEL(value: Int)
        fun writeVGFID(value: Int)
        fun writeIDAC(value: Int)
        fun writeAOUTSEL(value: Int)
        fun writeIDACVBIAS(value: Int)
        fun writeGFIDHIGH(value: Int)
        fun writeGFIDLOW(value: Int)
        fun writeINT(value: Int)
        fun writePCOMP(value: Int)
        fun writeRVSEL(value: Int)
        fun writeSRAMSEL(value: Int)

        /**
         * These take no value, so whatever they send or store must come from state the presenter
         * already holds.
         */
        fun uploadDetectorParam()
        fun startRecY16()
        fun stopRecY16()
        fun bindDealVideoServer()
        fun unBindVideoServer()
        fun resetFactory()
        fun saveB(value: Int)
        fun saveK0(value: Int)
        fun saveK1(value: Int)
        fun saveK2(value: Int)
        fun saveK3(value: Int)
        fun saveK4(value: Int)
        fun saveK5(value: Int)
        fun saveKS(value: Int)
        fun saveTREF(value: Int)
        fun saveKF(value: Int)

        fun uploadK()
        fun uploadCurve()
        fun uploadArmPackage()
        fun saveTempRange(value: Int)
        fun saveTimingShutterSwitch(value: Boolean)
        fun saveStartupFPATemp1(value: Int)
        fun saveStartupFPATemp2(value: Int)
        fun saveShutterWithoutNucFPATempDelta(value: Int)
        fun saveShutterFPATempDelta(value: Int)
        fun saveTimingShutterTime(value: Int)
        fun saveInitParam()
    }
}
