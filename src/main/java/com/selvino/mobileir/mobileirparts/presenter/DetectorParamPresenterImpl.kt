/*
 * Turns parameter edits from the detector settings view into commands written to the IR device
 * over USB, along three paths. Register setters build a command from a register address and a
 * value with a command builder and write it at once on the caller's thread. Parameter saves hand a
 * first save command, a byte length, a line index and a block builder to a SaveDataTask on a new
 * thread. File uploads read a local file on a worker thread, pad it to 2048-byte pages and send
 * each page after a page command, posting progress and result to the view through the main looper.
 */
package com.selvino.mobileir.mobileirparts.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.base.BaseRealTimeImpl
import com.selvino.mobileir.mobileirparts.contract.DetectorParamContract
import com.selvino.mobileir.mobileirparts.manager.AppFilePathManager
import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand
import com.selvino.mobileir.mobileirparts.utils.BaseDataTypeConvertUtils
import com.selvino.mobileir.mobileirparts.utils.FileUtils
import com.selvino.mobileir.mobileirparts.utils.OtherUtils

/**
 * Presenter for detector registers, device parameter blocks and large file uploads.
 */
class DetectorParamPresenterImpl(internal val detectorParamView: DetectorParamContract.View, ctx: Context) :
        BaseRealTimeImpl(detectorParamView, ctx),
        DetectorParamContract.Presenter
{

    companion object {
        private const val TAG = "DetectorParamPresenter"
    }

    // Binds the view to this presenter so the view can call back into it; SaveDataFinished and
    // SaveDataShowHandling also reach detectorParamView through this presenter.
    init {
        detectorParamView.presenter = this
    }

    // Shared path for the register setters: the builder gets the register address and the value,
    // and the bytes it returns are logged and then written.
    private fun writeDetectorReg(regAddrDat: Short, currValue: Int,
                                 saveDetectorRegCmdAction: (Short, Short) -> ByteArray) {
        // The value is cut to its low 16 bits, so 70000 is sent as 4464 and 40000 becomes -25536.
        val bs = saveDetectorRegCmdAction(regAddrDat, currValue.toShort())
        Log.d(TAG, BaseDataTypeConvertUtils.byteArr2HexString(bs))
        writeIrUsbDevice(bs)
    }

    override fun writeVGFID(value: Int) {
        writeDetectorReg(detectorRegister.regAddr17h, value, WriteVGFIDFunction())
    }

    override fun writeINT(value: Int) {
        // Goes straight to a dedicated command, with no register address and no hex log; the RES,
        // GFID and NUC setters below follow the same pattern.
        writeIrUsbDevice(UsbIrDeviceCommand.saveCustomDetectorIntCmd(value.toShort()))
    }

    override fun writeGAIN(value: Int) {
        writeDetectorReg(detectorRegister.regAddr10h, value, DetectorParamPresenterImplWriteGAIN)
    }

    override fun writeVDACTRM(value: Int) {
        writeDetectorReg(detectorRegister.regAddr16h, value, UsbIrDeviceCommand::genDetectorVDACTRMCmd)
    }

    override fun writeRESSEL(value: Int) {
        writeDetectorReg(detectorRegister.regAddr16h, value, UsbIrDeviceCommand::genDetectorRESSELCmd)
    }

    override fun writePWCTLADC(value: Int) {
        writeDetectorReg(detectorRegister.regAddr15h, value, UsbIrDeviceCommand::genDetectorPWCTLADCCmd)
    }

    override fun writePWCTLCOL(value: Int) {
        writeDetectorReg(detectorRegister.regAddr15h, value, UsbIrDeviceCommand::genDetectorPWCTLCOLCmd)
    }

    override fun writePWCTL(value: Int) {
        writeDetectorReg(detectorRegister.regAddr15h, value, UsbIrDeviceCommand::genDetectorPWCTLCmd)
    }

    override fun writeRVSEL(value: Int) {
        writeDetectorReg(detectorRegister.regAddr1Ah, value, UsbIrDeviceCommand::genDetectorRVSELCmd)
    }

    override fun writePCOMP(value: Int) {
        writeDetectorReg(detectorRegister.regAddr1Bh, value, UsbIrDeviceCommand::genDetectorPCOMPCmd)
    }

    override fun writeIDAC(value: Int) {
        writeDetectorReg(detectorRegister.regAddr17h, value, UsbIrDeviceCommand::genDetectorIDACCmd)
    }

    override fun writeAOUTSEL(value: Int) {
        writeDetectorReg(detectorRegister.regAddr18h, value, DetectorParamPresenterImplWriteAOUTSEL)
    }

    override fun writeIDACVBIAS(value: Int) {
        writeDetectorReg(detectorRegister.regAddr18h, value, UsbIrDeviceCommand::genDetectorIDACVBIASCmd)
    }

    override fun writeREFSEL(value: Int) {
        writeDetectorReg(detectorRegister.regAddr19h, value, UsbIrDeviceCommand::genDetectorREFSELCmd)
    }

    override fun writeSRAMSEL(value: Int) {
        // GAIN, SRAMSEL, UPCOL, UPROW, SIZEA and SIZEB all pass regAddr10h and differ only in the
        // command builder they use.
        writeDetectorReg(detectorRegister.regAddr10h, value, UsbIrDeviceCommand::genDetectorSRAMSELCmd)
    }

    override fun writeUPCOL(value: Int) {
        writeDetectorReg(detectorRegister.regAddr10h, value, UsbIrDeviceCommand::genDetectorUPCOLCmd)
    }

    override fun writeUPROW(value: Int) {
        writeDetectorReg(detectorRegister.regAddr10h, value, UsbIrDeviceCommand::genDetectorUPROWCmd)
    }

    override fun writeSIZEA(value: Int) {
        writeDetectorReg(detectorRegister.regAddr10h, value, UsbIrDeviceCommand::genDetectorSIZEACmd)
    }

    override fun writeSIZEB(value: Int) {
        writeDetectorReg(detectorRegister.regAddr10h, value, UsbIrDeviceCommand::genDetectorSIZEBCmd)
    }

    override fun writeRESLOW(value: Int) {
        writeIrUsbDevice(UsbIrDeviceCommand.saveCustomDetectorResLowCmd(value.toShort()))
    }

    override fun writeRESHIGH(value: Int) {
        writeIrUsbDevice(UsbIrDeviceCommand.saveCustomDetectorResHighCmd(value.toShort()))
    }

    override fun writeGFIDLOW(value: Int) {
        writeIrUsbDevice(UsbIrDeviceCommand.saveCustomDetectorGfidLowCmd(value.toShort()))
    }

    override fun writeGFIDHIGH(value: Int) {
        writeIrUsbDevice(UsbIrDeviceCommand.saveCustomDetectorGfidHighCmd(value.toShort()))
    }

    override fun writeNUCLOW(value: Int) {
        writeIrUsbDevice(UsbIrDeviceCommand.saveCustomDetectorNucLowCmd(value.toShort()))
    }

    override fun writeNUCHIGH(value: Int) {
        writeIrUsbDevice(UsbIrDeviceCommand.saveCustomDetectorNucHighCmd(value.toShort()))
    }

    override fun resetFactory() {
        writeIrUsbDevice(UsbIrDeviceCommand.RESET_FACTORY)
    }

    // Expert parameters use a 32-byte length and line index 72, next to 16/64 for the other expert
    // set, 32/48 for user parameters and 64/16 for the detector upload.
    private fun saveExpertParam(currValue: Int, saveAction: (ShortArray, Int) -> ByteArray) {
        saveData(currValue, UsbIrDeviceCommand.saveExpertParamCmd(), 32, 72, saveAction)
    }

    private fun saveData(currValue: Int?, firstSaveCmd: ByteArray, dataByteLen: Short,
                         paramLineIndex: Int, saveAction: (ShortArray, Int) -> ByteArray) {
        // Each call starts its own thread, so the USB writes made by SaveDataTask never run on the
        // caller's thread.
        Thread(SaveDataTask(this, firstSaveCmd, dataByteLen, paramLineIndex, currValue, saveAction))
                .start()
    }

    private fun saveExpertOtherParam(currValue: Int, saveAction: (ShortArray, Int) -> ByteArray) {
        saveData(currValue, UsbIrDeviceCommand.saveExpertOtherParamCmd(), 16, 64, saveAction)
    }

    // Runs SaveInitParamTask on a new thread, with no value or block builder passed from here.
    override fun saveInitParam() {
        Thread(SaveInitParamTask(this)).start()
    }

    override fun saveKS(value: Int) {
        saveExpertParam(value, DetectorParamPresenterImplSaveKS)
    }

    override fun saveK0(value: Int) {
        saveExpertParam(value, SaveK0Block)
    }

    override fun saveK1(value: Int) {
        saveExpertParam(value, SaveK1Block)
    }

    override fun saveK2(value: Int) {
        saveExpertParam(value, SaveK2Block)
    }

    override fun saveK3(value: Int) {
        saveExpertParam(value, SaveK3Block)
    }

    override fun saveK4(value: Int) {
        saveExpertParam(value, SaveK4Block)
    }

    override fun saveK5(value: Int) {
        saveExpertParam(value, SaveK5Block)
    }

    override fun saveB(value: Int) {
        saveExpertParam(value, UsbIrDeviceCommand::genCustomExpertBBlock)
    }

    override fun saveKF(value: Int) {
        saveExpertParam(value, SaveKfBlock)
    }

    override fun saveTREF(value: Int) {
        saveExpertParam(value, DetectorParamPresenterImplSaveTREF)
    }

    override fun saveStartupFPATemp1(value: Int) {
        saveExpertOtherParam(value, DetectorParamPresenterImplSaveStartupFPATemp1)
    }

    override fun saveStartupFPATemp2(value: Int) {
        saveExpertOtherParam(value, DetectorParamPresenterImplSaveStartupFPATemp2)
    }

    override fun saveTempRange(value: Int) {
        saveUserParam(value, DetectorParamPresenterImplSaveTempRange)
    }

    private fun saveUserParam(currValue: Int, saveAction: (ShortArray, Int) -> ByteArray) {
        saveData(currValue, UsbIrDeviceCommand.saveUserParamCmd(), 32, 48, saveAction)
    }

    override fun saveTimingShutterSwitch(value: Boolean) {
        // The switch travels as an Int, 1 for on and 0 for off, so it fits the same block-builder
        // signature as the numeric values.
        saveUserParam(if (value) 1 else 0, DetectorParamPresenterImplSaveTimingShutterSwitch)
    }

    override fun saveTimingShutterTime(value: Int) {
        saveUserParam(value, DetectorParamPresenterImplSaveTimingShutterTime)
    }

    override fun saveShutterFPATempDelta(value: Int) {
        saveExpertOtherParam(value, DetectorParamPresenterImplSaveShutterFPATempDelta)
    }

    override fun saveShutterWithoutNucFPATempDelta(value: Int) {
        saveExpertOtherParam(value, DetectorParamPresenterImplSaveShutterWithoutNucFPATempDelta)
    }

    override fun uploadDetectorParam() {
        // currValue is null here because the whole parameter block is uploaded rather than one
        // edited value; the command comes from configIndex.
        saveData(null, UsbIrDeviceCommand.saveDetectorParamCmd(configIndex), 64, 16,
                DetectorParamPresenterImplUploadDetectorParamNullAction)
    }

    // 保存一个大的数据文件
    private fun saveLargeDataFile(filePath: String, fileNotFoundErrAction: () -> Unit,
                                  ioErrAction: () -> Unit, dataByteSize: Int?, dataLenCheckAction: () -> Unit,
                                  startPage: Short, firstSaveCmdAction: (Short, Short) -> ByteArray,
                                  saveBeginAction: () -> Unit, saveEndAction: () -> Unit) {
        // Everything below runs on this worker thread, including the callbacks, so the callbacks
        // must post any view work themselves.
        Thread(Runnable {
            // Runs before the file is read, so the handling indicator appears even when the read
            // then fails.
            saveBeginAction()
            val fileData= FileUtils.readFile2ByteArr(filePath, fileNotFoundErrAction, ioErrAction)
            // A null read ends the thread without saveEndAction; reporting the error is left to
            // the callbacks handed to readFile2ByteArr.
            if (fileData == null) {
                return@Runnable
            } else {
                val curveDataByteSize = fileData.size   // 文件的字节大小
                // A null expected size skips both checks, so any length, even zero, is accepted.
                if (dataByteSize != null) { // 检查[文件大小]
                    // An empty file fails the check through this branch before the size comparison
                    // is reached.
                    if (fileData.isEmpty()) {
                        dataLenCheckAction()
                        return@Runnable
                    }

                    if (curveDataByteSize != dataByteSize) {    // 发现[文件大小]是不正确的
                        dataLenCheckAction()
                        return@Runnable
                    }
                }

                // Pages are rounded up: 5000 bytes give 2 full pages plus a remainder, so 3 pages,
                // while 4096 bytes give exactly 2.
                var itrTimes = curveDataByteSize / 2048
                if (curveDataByteSize % 2048 != 0) {    // 如果未被整除
                    ++itrTimes
                }

                // The padded buffer is filled with 0xFF and the file copied over its start, so a
                // 1200-byte file is sent as one page whose last 848 bytes are 0xFF.
                val len = itrTimes * 2048
                val saveData = ByteArray(len)
                for (i in 0 until saveData.size) {
                    saveData[i] = 0xFF.toByte()
                }
                System.arraycopy(fileData, 0, saveData, 0, curveDataByteSize)

                val eachData = ByteArray(2048)
                for (i in 0 until itrTimes) {
                    // Each page is announced with its page number, startPage plus the loop index,
                    // and the fixed length 2048; the sum is an Int and is cut back to Short.
                    val sendCmd = firstSaveCmdAction((startPage + i).toShort(), 2048.toShort())
                    writeIrUsbDevice(sendCmd)
                    // The two 300 ms sleeps make each page take at least 600 ms, so 48 pages take
                    // about 29 seconds.
                    OtherUtils.sleep(300L) // 睡眠延迟
                    // The same 2048-byte buffer is refilled for every page instead of allocating a
                    // new one.
                    System.arraycopy(saveData, i * 2048, eachData, 0, 2048)
                    writeIrUsbDevice(eachData)  // 上传数据
                    OtherUtils.sleep(300L) // 睡眠延迟
                }

                // Reached only after every page was sent; with no size check and an empty file,
                // itrTimes is 0 and this runs at once with nothing written.
                saveEndAction()
            }
        }).start()
    }

    // 保存数据文件到远程的磁盘文件中
    private fun saveFile2RemoteDisk(filePath: String, fileNotFoundErrTip: String,
                                    ioErrTip: String, dataByteSize: Int?, dataLenCheckErrTip: String,
                                    startPage: Short, firstSaveCmdAction: (Short, Short) -> ByteArray,
                                    finishTip: String) {
        // 在主线程上更新界面
        val mainHandler = Handler(Looper.getMainLooper())
        // Posted to the main looper because saveLargeDataFile calls it from its worker thread.
        val before: () -> Unit = {
            mainHandler.post { detectorParamView.showHandling(true) }
        }
        // Curried so that each tip gets its own callback; every error path and the success path
        // dismiss the indicator and differ only in the toast text.
        val reStart: (String) -> () -> Unit = { tip ->
            {
                mainHandler.post {
                    detectorParamView.dismissHandling()
                    detectorParamView.showToastShort(tip)
                }
            }
        }
        // The finish tip becomes saveEndAction, so a successful upload ends the same way as an
        // error: indicator dismissed, short toast shown.
        saveLargeDataFile(filePath,
                reStart(fileNotFoundErrTip),
                reStart(ioErrTip),
                dataByteSize,
                reStart(dataLenCheckErrTip),
                startPage,
                firstSaveCmdAction,
                before,
                reStart(finishTip)
        )
    }

    override fun uploadK() {
        val kFileAbsPath = AppFilePathManager.getKFileAbsPath(ctx)
        val kFileNotExistErr = ctx.getString(R.string.k_file_not_exist_err)
        val kFileOpenErr = ctx.getString(R.string.k_file_open_err)
        // Two bytes per source pixel; for example a 256 by 192 source gives 98304 bytes, exactly
        // 48 pages written to pages 300 through 347.
        val dataByteSize = srcWidth * srcHeight * 2
        val kSizeErr = ctx.getString(R.string.k_size_err)
        val saveSucc = ctx.getString(R.string.save_succ)
        saveFile2RemoteDisk(kFileAbsPath, kFileNotExistErr, kFileOpenErr, dataByteSize,
                kSizeErr, 300, DetectorParamPresenterImplUploadK, saveSucc)
    }

    override fun uploadArmPackage() {
        val armPackageFileAbsPath = AppFilePathManager.getArmPackageFileAbsPath(ctx)
        val armFileNotExistErr = ctx.getString(R.string.arm_file_not_exist_err)
        val armFileOpenErr = ctx.getString(R.string.arm_file_open_err)
        val armSizeErr = ctx.getString(R.string.arm_size_err)
        val armPackageUploadSucc = ctx.getString(R.string.arm_package_upload_succ)
        // A null size skips the length check, so the package is accepted at any length, padded and
        // written from page 128 onward.
        saveFile2RemoteDisk(armPackageFileAbsPath, armFileNotExistErr, armFileOpenErr, null,
                armSizeErr, 128, DetectorParamPresenterImplUploadArmPackage, armPackageUploadSucc)
    }

    override fun uploadCurve() {
        // The file name is fixed and appended to the curve directory path, and the file must be
        // exactly 1200 bytes, which fits in a single page at page 462.
        val curveFilePath = "${AppFilePathManager.getCurveFileAbsPath(ctx)}curve-20_150_s_1.raw"
        val curveFileNotExistErr = ctx.getString(R.string.curve_file_not_exist_err)
        val curveFileOpenErr = ctx.getString(R.string.curve_file_open_err)
        val dataByteSize = 1200
        val curveSizeErr = ctx.getString(R.string.curve_size_err)
        val saveSucc = ctx.getString(R.string.save_succ)
        saveFile2RemoteDisk(curveFilePath, curveFileNotExistErr, curveFileOpenErr, dataByteSize,
                curveSizeErr, 462, DetectorParamPresenterImplUploadCurve, saveSucc)
    }

}
