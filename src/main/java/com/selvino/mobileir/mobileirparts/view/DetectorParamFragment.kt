/*
 * Shows a live infrared preview beside a visible-camera preview, with readouts of the detector's
 * parameter line and measurement values, and lets the user edit detector registers and calibration
 * constants. Data comes in through the view-contract callbacks. updateParamLine caches the latest
 * ParamLine, and the edit dialogs use it as their current value; updateCenter keeps the last
 * centre X for the temperature-drift rows that recoderData writes. Menu items toggle three
 * recordings: raw ARGB/YUV frames to two fixed files, Y16 through the presenter, and per-frame
 * temperatures to a timestamped text file. Other items confirm uploads before handing them to the
 * presenter. onResume binds the video service and clears the recording flags; onPause unbinds it.
 */
package com.selvino.mobileir.mobileirparts.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.Constants
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.camera.VisCameraSurfaceView
import com.selvino.mobileir.mobileirparts.contract.DetectorParamContract
import com.selvino.mobileir.mobileirparts.engine.model.ParamLine
import com.selvino.mobileir.mobileirparts.jni.MeasureParam
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.manager.AppFilePathManager
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.model.CameraPreviewSize
import com.selvino.mobileir.mobileirparts.utils.ByteUtils
import com.selvino.mobileir.mobileirparts.utils.FileUtils
import com.selvino.mobileir.mobileirparts.utils.MediaUtils
import com.selvino.mobileir.mobileirparts.utils.OtherUtils
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils
import com.selvino.mobileir.mobileirparts.view.dialog.AndroidStyleCommonDialog
import com.selvino.mobileir.mobileirparts.view.dialog.AndroidStyleEditDialog
import com.selvino.mobileir.mobileirparts.view.widget.IrSurfaceView

import java.io.File
import java.io.IOException

class DetectorParamFragment : Fragment(), DetectorParamContract.View {
    companion object{
        /**
         * Takes no arguments; the presenter is not set here, and it must be assigned to the
         * lateinit field before any lifecycle or menu code touches it.
         */
        fun newInstance(): DetectorParamFragment{
            return DetectorParamFragment()
        }
    }
    override lateinit var presenter: DetectorParamContract.Presenter
    /**
     * Null until the first updateParamLine call; the edit dialogs read their current values from
     * it.
     */
    internal var mParamLine: ParamLine? = null
    /**
     * Fixed output file for raw infrared frames; it is emptied when a raw recording starts, and
     * the frames written after that go into it.
     */
    private val irPath = SDCardUtils.innerSDCardPath + File.separator + "CB360" + File.separator + "cb360RecordData" + File.separator + "irARGBData.raw"
    private val visPath = SDCardUtils.innerSDCardPath + File.separator + "CB360" + File.separator + "cb360RecordData" + File.separator + "visYuv420Data.raw"
    /**
     * Toggled by the record_mif_data menu item and read on every frame by fusion and by the
     * visible-camera preview callback; onResume does not reset it.
     */
    private var recordMifData = false
    /**
     * Set in onCreateOptionsMenu; its title shows whether raw recording is running.
     */
    private var recordMifDataItem: MenuItem? = null
    private var isY16Recording = false     //是否正在录制y16图像
    private var isWenpiaoRecording = false     //是否正在录制温漂数据
    /**
     * Whether the column header has already been written to the current drift file; it is cleared
     * when drift recording stops and in onResume, so each new file gets its own header.
     */
    private var isWriteHead = false
    /**
     * Replaced each time the user asks to start a drift recording, even if the confirmation dialog
     * is then cancelled.
     */
    private var mCurrWenpiaoPath: String? = null
    /**
     * The last X value passed to updateCenter, written into each drift row by recoderData.
     */
    private var centreX: Short = 0
    override fun getVisPreviewSize(): CameraPreviewSize? {
        // Reads the size from the visible-camera surface view, so it only works while the fragment
        // has a view.
        return getView()!!.findViewById<VisCameraSurfaceView>(R.id.video_vis_surfaceview).visPreviewSize
    }
    /**
     * Five arrays of four floats, allocated once and passed to IrSurfaceView.doDraw on every
     * infrared frame.
     */
    private val fpaintArray = Array(5, { FloatArray(4) })
    /**
     * Always ARGB, which matches fusion receiving its frame as an ARGB int array.
     */
    override fun getIrMode() = Constants.IR_MODE_ARGB

    override fun isActive(): Boolean {
        return isAdded
    }

    override fun getVisFrameData(): ByteArray? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detector_param, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setHasOptionsMenu makes the host call onCreateOptionsMenu; setListener comes after it
        // and needs the inflated view, so it is called here and not in onCreateView.
        setHasOptionsMenu(true)

        setListener()
    }

    override fun showHandling(isUsbConnected: Boolean) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every branch that edits a value passes the current value from mParamLine, its inclusive
        // bounds and a callback to showEditDialog; the presenter only sees values that passed the
        // range check.
        when(item.itemId) {
            android.R.id.home -> {
                Log.d("dddddd", "R.id.home")
                activity!!.finish()
            }
            R.id.shutter_fpa_temp_delta -> {
                // The Int overload of showEditDialog is chosen, so the accepted input is parsed
                // with toInt and checked against 0..32767.
                showEditDialog(getStr(R.string.shutter_fpa_temp_delta), 0, 32767, mParamLine?.customParamLine!!.shutterFPATempDelta) {
                    presenter.saveShutterFPATempDelta(it)
                }
            }
            R.id.shutter_without_nuc_fpa_temp_delta -> {
                showEditDialog(getStr(R.string.shutter_fpa_temp_delta), 0, 32767, mParamLine?.customParamLine!!.shutterWithoutNucFPATempDelta) {
                    presenter.saveShutterWithoutNucFPATempDelta(it)
                }
            }
            R.id.fpa_temp_gear1 -> {
                showEditDialog(getStr(R.string.fpa_temp_gear1), 0, 32767, mParamLine?.customParamLine!!.fpaTempThreshold1) {
                    presenter.saveStartupFPATemp1(it)
                }
            }
            R.id.fpa_temp_gear2 -> {
                showEditDialog(getStr(R.string.fpa_temp_gear2), 0, 32767, mParamLine?.customParamLine!!.fpaTempThreshold2) {
                    presenter.saveStartupFPATemp2(it)
                }
            }
            R.id.fpa_temp_range -> {
                // Only 0, 1 and 2 are accepted.
                showEditDialog(getStr(R.string.fpa_temp_range), 0, 2, mParamLine?.customParamLine!!.tempRange) {
                    presenter.saveTempRange(it)
                }
            }
            R.id.timming_shutter_switch -> {
                // The register holds 0 or 1 and the presenter takes a Boolean, so an input of 1
                // turns the timed shutter on and 0 turns it off.
                showEditDialog(getStr(R.string.timming_shutter_switch), 0, 1, mParamLine?.fixedParamLine!!.shutterFlag) {
                    presenter.saveTimingShutterSwitch(it == 1)
                }
            }
            R.id.timming_shutter_time -> {
                showEditDialog(getStr(R.string.timming_shutter_time), 0, 32767, mParamLine?.customParamLine!!.autoTimingShutter) {
                    presenter.saveTimingShutterTime(it)
                }
            }
            R.id.arm_update -> {
                // The dialog shows the expected package path; the presenter upload runs only if
                // the user presses OK.
                val absolutePath = AppFilePathManager.getArmPackageFileAbsPath(activity!!)
                showCommonDialog(getStr(R.string.arm_update), String.format(getStr(R.string.arm_update_path), absolutePath)) {
                    presenter.uploadArmPackage()
                }
            }
            R.id.record_mif_data -> {
                // Each tap flips the raw recording state. Starting makes the folder and deletes
                // both old files, so the frames written by fusion and the preview callback start
                // from empty files.
                recordMifData = !recordMifData
                if (recordMifData) {
                    var irFile = File(irPath)
                    irFile.parentFile.mkdirs()
                    if (irFile!!.exists()) {
                        irFile!!.delete()
                    }
                    var visFile = File(visPath)
                    visFile.parentFile.mkdirs()
                    if (visFile!!.exists()) {
                        visFile!!.delete()
                    }
                    recordMifDataItem!!.setTitle(resources.getString(R.string.record_mif_dataing))
                    Toast.makeText(activity, R.string.record_mif_dataing, Toast.LENGTH_SHORT).show()
                }else {
                    recordMifDataItem!!.setTitle(resources.getString(R.string.record_mif_data_title))
                    Toast.makeText(activity, R.string.record_mif_data_finish, Toast.LENGTH_SHORT).show()
                    //扫描文件
                    MediaUtils.noticeMediaScanner(activity!!, irPath)
                    MediaUtils.noticeMediaScanner(activity!!, visPath)
                }
            }
            R.id.y16_rec -> {
                // The flag also adds the "Y16Recording " prefix to the centre readout in
                // updateCenter.
                isY16Recording = !isY16Recording
                if (isY16Recording) {
                     presenter.startRecY16()
                    OtherUtils.showToastShort(getStr(R.string.y16_rec_begin), activity!!)
                } else {
                    presenter.stopRecY16()
                    OtherUtils.showToastShort(getStr(R.string.y16_rec_end), activity!!)
                }
            }
            R.id.save_wenpiao_param -> {
                if (!isWenpiaoRecording) {
                    // The timestamp is joined to the returned path with no separator added, so a
                    // base path P gives P + 1234567890123 + ".txt".
                    mCurrWenpiaoPath = "" + AppFilePathManager.getWenpiaoFileAbsPath(activity!!) + "" + System.currentTimeMillis() + ".txt"
                    //开始录制
                    showCommonDialog(getStr(R.string.wenpiao_rec), String.format(getStr(R.string.wenpiao_path), mCurrWenpiaoPath)) {
                        val file = File(mCurrWenpiaoPath!!)
                        if (file.exists()) {
                            file.delete()
                        }
                        OtherUtils.showToastShort(getStr(R.string.wenpiao_rec_begin), activity!!)
                        isWenpiaoRecording = true
                    }
                } else {
                    // Clearing isWriteHead means the next drift file starts with a header again.
                    isWenpiaoRecording = false
                    isWriteHead = false
                    //扫描文件
                    MediaUtils.noticeMediaScanner(activity!!, mCurrWenpiaoPath)
                    OtherUtils.showToastShort(getStr(R.string.wenpiao_rec_end), activity!!)
                }
            }
            R.id.save_k -> {
                val absolutePath = AppFilePathManager.getKFileAbsPath(activity!!)
                showCommonDialog(getStr(R.string.save_k), String.format(getStr(R.string.k_path), absolutePath)) {
                    presenter.uploadK()
                }
            }
            R.id.save_curve -> {
                val absolutePath = AppFilePathManager.getCurveFileAbsPath(activity!!)
                showCommonDialog(getStr(R.string.save_curve), String.format(getStr(R.string.curve_path), absolutePath)) {
                    presenter.uploadCurve()
                }
            }
            R.id.save_detector_param -> {
                // Unlike the other uploads, this one runs at once with no confirmation dialog.
                presenter.uploadDetectorParam()
            }
        }
        // True is returned for every item, including ids not matched above.
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.detector_param_fragment_menu, menu)
        // The item is cached so the recording toggle can change its title later.
        recordMifDataItem = menu!!.findItem(R.id.record_mif_data)
        recordMifDataItem!!.setTitle(activity!!.getResources().getString(R.string.record_mif_data_title))
    }

    override fun fusion(argbArr: IntArray, nativeCore: NativeCore) {
            // While raw recording is on, each ARGB frame is converted to bytes and written to
            // irPath with the flag true, the same call the preview callback makes for visPath.
            if (recordMifData) {
                FileUtils.saveFile(ByteUtils.intArray2ByteArray(argbArr), irPath, true)
            }
    }

    override fun drawIr(irBitmap: Bitmap, shutterFlag: Int) {
        // The surface view is looked up on every frame; both Boolean flags are always false here.
        requireView().findViewById<IrSurfaceView>(R.id.video_ir_surfaceview).doDraw(irBitmap, shutterFlag, false, false, fpaintArray)
    }

    /**
     * Does nothing; this screen draws the infrared image only through drawIr.
     */
    override fun drawIrVis(irBitmap: Bitmap, visBitmap: Bitmap, shutterFlag: Int) {

    }

    override fun scaleIr(scale: Float) {
        // The scale is applied about the point (0, 0).
        requireView().findViewById<IrSurfaceView>(R.id.video_ir_surfaceview).scale(scale, 0.0f, 0.0f)
    }

    override fun updateParamLine(paramLine: ParamLine) {
        // The cached line is what the edit dialogs and menu items read as the current register
        // values.
        mParamLine = paramLine
        requireView().findViewById<TextView>(R.id.param_line_text).setText(paramLine.toString())
    }

    @Throws(IOException::class)
    override fun recoderData(paramLine: ParamLine) {
        //记录接收到的每一帧数据
        if (isWenpiaoRecording) {
            //写入文件
            if (!isWriteHead) {
                isWriteHead = true

                val head = "中心点X\t\t " + "快门温度\t\t " + "镜筒温度\t\t " + "焦温\t\t" + "快门\r\n"
                FileUtils.appFile(head.toByteArray(Charsets.UTF_8), mCurrWenpiaoPath!!)
            }
            val content = "\r\n" + centreX + "\t\t " + paramLine.fixedParamLine!!.realtimeShutterTemp + "\t\t " + paramLine.fixedParamLine!!.realtimeLenTemp + "\t\t " + paramLine.fixedParamLine!!.realtimeFpaTemp + "\t\t " + paramLine.fixedParamLine!!.shutterFlag
            FileUtils.appFile(content.toByteArray(Charsets.UTF_8), mCurrWenpiaoPath!!)
        }
    }

    override fun updateMeasureParam(measureParam: MeasureParam) {
        requireView().findViewById<TextView>(R.id.measure_param_text).setText(measureParam.toString())
    }
    @SuppressLint("SetTextI18n")
    override fun updateCenter(x: Short, y16: Short, temp: Float, avgB: Short) {
        var y16RecPreString = ""
        if (isY16Recording) {
            y16RecPreString = "Y16Recording "
        }
        requireView().findViewById<TextView>(R.id.center_text).setText(y16RecPreString + "X=" + x + " Y16=" + y16 + " Temp=" + temp + " avgB=" + avgB)
        val visPreviewSize = requireView().findViewById<VisCameraSurfaceView>(R.id.video_vis_surfaceview).visPreviewSize
        requireView().findViewById<TextView>(R.id.vis_params_text).setText("vis:" + visPreviewSize?.width + "x" + visPreviewSize?.height)
        centreX = x
    }

    /**
     * Like the other empty overrides below, this callback from the contract has no effect on this
     * screen.
     */
    override fun updateTemp(maxX: Int, maxY: Int, maxTemp: Float, maxY16T: Short, minX: Int, minY: Int, minTemp: Float, minY16T: Short) {
    }

    override fun detectUsbUnConnect() {
    }

    override fun showDetect(maxTemp: Float) {

    }

    override fun dismissHandling() {
    }

    override fun showHandling() {
    }

    override fun drawCameraRect(palettePoint: IntArray) {

    }

    override fun drawBodyRect(palettePoint: IntArray) {

    }

    override fun showInValidFaceTip(distance: Int) {

    }

    override fun updateCenterTempInfo(eviTemp: Float, surfaceTemp: Float, centerMapTemp: Float, centerDisplayTemp: Float, fTbase: Float) {

    }

    override fun showToastShort(msg: String) {
        // Goes through the host activity, so it needs the fragment to be attached.
        OtherUtils.showToastShort(msg, activity!!)
    }

    override fun drawY16Image(y16Array: ShortArray) {

    }

    override fun threadRefresh() {

    }

    fun getStr(strId: Int): String {
        // Uses the host activity's resources and needs the fragment to be attached.
        return activity!!.getString(strId)
    }

    fun saveTbase(temp: Float) {
        // Stored under "Tbase"; the t_base label reads it back with a default of 36.8 when nothing
        // has been saved.
        AppSettingsManager.userSp.putFloatValue(activity!!, "Tbase", temp)
    }

    fun saveThigh(temp: Float) {
        AppSettingsManager.userSp.putFloatValue(activity!!, "Thigh", temp)
    }

    /**
     * 根据dialog输入的值，修改
     */
    internal fun showEditDialog(titleStr: String, rangeMin: Int, rangeMax:Int, currentValue: Int, action: (value: Int)->Unit) {
        // Builds a hint such as "100(:0~32767)" from the current value and the bounds. On OK,
        // empty input clears the field and shows a toast. Input outside the inclusive bounds
        // clears the field with no message and leaves the dialog open. Input inside the bounds is
        // passed to action before the dialog is dismissed. For bounds 0..2, "3" is rejected and
        // "2" is accepted.
        val editHint = currentValue.toString() + "(:" + rangeMin + "~" + rangeMax + ")"
        val dialog = AndroidStyleEditDialog(activity!!, titleStr, editHint)
        dialog.setAndroidStyleEditDialogListener(object : AndroidStyleEditDialog.AndroidStyleEditDialogListener {
            override fun onCancelClick(editStr: String) {
                dialog.dismiss()
            }

            override fun onOkClick(editStr: String) {
                if (editStr == "") {
                    dialog.clearEdit()
                    OtherUtils.showToastShort(getStr(R.string.input_blank), activity!!)
                } else {
                    val inputValue = editStr.trim().toInt()
                    if (inputValue > rangeMax || inputValue < rangeMin) {
                        dialog.clearEdit()
                    } else {
                        action(inputValue)
                        dialog.dismiss()
                    }
                }
            }
        })
        dialog.show()
    }

    internal fun showEditDialog(titleStr: String, rangeMin: Int, rangeMax:Int, currentValue: Float, action: (value: Float)->Unit) {
        // Same flow as the Int overload, but the input is parsed as a Float and compared against
        // Int bounds. For 0..99, "36.8" is accepted, "99.5" is rejected, and the hint reads
        // "36.8(:0~99)".
        val editHint = currentValue.toString() + "(:" + rangeMin + "~" + rangeMax + ")"
        val dialog = AndroidStyleEditDialog(activity!!, titleStr, editHint)
        dialog.setAndroidStyleEditDialogListener(object : AndroidStyleEditDialog.AndroidStyleEditDialogListener {
            override fun onCancelClick(editStr: String) {
                dialog.dismiss()
            }

            override fun onOkClick(editStr: String) {
                if (editStr == "") {
                    dialog.clearEdit()
                    OtherUtils.showToastShort(getStr(R.string.input_blank), activity!!)
                } else {
                    val inputValue = editStr.trim().toFloat()
                    if (inputValue > rangeMax || inputValue < rangeMin) {
                        dialog.clearEdit()
                    } else {
                        action(inputValue)
                        dialog.dismiss()
                    }
                }
            }
        })
        dialog.show()
    }

    fun showCommonDialog(titleStr: String, msg:String, action: ()->Unit) {
        // Key handling returns true for HOME, BACK and POWER, reporting them as handled, so the
        // dialog is meant to close only through OK or Cancel. OK runs action before dismissing.
        val dialog = AndroidStyleCommonDialog(activity!!, titleStr, msg)
        dialog.setCommonDialogListener(object : AndroidStyleCommonDialog.AndroidStyleCommonDialogListenerAdapter {
            override fun onExternalKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
                if (KeyEvent.KEYCODE_HOME == keyCode || KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_POWER == keyCode) {
                    return true
                }
                return false
            }
            override fun onOkClick() {
                action()
                dialog.dismiss()
            }
            override fun onCancelClick() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    override fun lockIrImage(isLock: Boolean) {
        // Passes the lock state straight to the infrared surface view.
        requireView().findViewById<IrSurfaceView>(R.id.video_ir_surfaceview).setIsLockImage(isLock)
    }

    private fun setListener() {
        // Each label opens a dialog with bounds fixed for that register, for example INT 0..2047,
        // GAIN 0..65535, VDAC_TRM 0..127, PWCTL_ADC 0..4095 and UP_COL 1..8. Some labels use
        // separate listener classes that receive this fragment.
        requireView().findViewById<TextView>(R.id.vgfid_text).setOnClickListener {
            // If no parameter line has arrived yet, the tap is ignored.
            val fixedParamLine = mParamLine?.fixedParamLine ?: return@setOnClickListener
            showEditDialog(getStr(R.string.vgfid), 0, 32767, fixedParamLine.detectorRegister.vGfid) {
                 presenter.writeVGFID(it)
            }
        }
        requireView().findViewById<TextView>(R.id.gfid_low_text).setOnClickListener(GfidLowClickListener(this))
        requireView().findViewById<TextView>(R.id.gfid_high_text).setOnClickListener(DetectorParamGfidHighListener(this))
        requireView().findViewById<TextView>(R.id.int_text).setOnClickListener {
            showEditDialog(getStr(R.string.int_), 0, 2047, mParamLine?.fixedParamLine!!.int) {
                presenter.writeINT(it)
            }
        }
        requireView().findViewById<TextView>(R.id.nuc_low_text).setOnClickListener(DetectorParamNucLowListener(this))
        requireView().findViewById<TextView>(R.id.nuc_high_text).setOnClickListener(NucHighClickListener(this))
        requireView().findViewById<TextView>(R.id.gain_text).setOnClickListener {
            // GAIN is the widest register here and accepts the full unsigned 16-bit range.
            showEditDialog(getStr(R.string.gain), 0, 65535, mParamLine?.fixedParamLine!!.detectorRegister.gain) {
                presenter.writeGAIN(it)
            }
        }
        requireView().findViewById<TextView>(R.id.vdac_trm_text).setOnClickListener {
            showEditDialog(getStr(R.string.vdac_trm), 0, 127, mParamLine?.fixedParamLine!!.detectorRegister.vdacTrm) {
                presenter.writeVDACTRM(it)
            }
        }
        requireView().findViewById<TextView>(R.id.res_sel_text).setOnClickListener(ResSelClickListener(this))
        requireView().findViewById<TextView>(R.id.res_low_text).setOnClickListener(ResLowClickListener(this))
        requireView().findViewById<TextView>(R.id.res_high_text).setOnClickListener {
            showEditDialog(getStr(R.string.res_high), 0, 32767, mParamLine?.fixedParamLine!!.resHigh) {
                presenter.writeRESHIGH(it)
            }
        }
        requireView().findViewById<TextView>(R.id.pwctl_adc_text).setOnClickListener {
            showEditDialog(getStr(R.string.pwctl_adc), 0, 4095, mParamLine?.fixedParamLine!!.detectorRegister.pwctlAdc) {
                presenter.writePWCTLADC(it)
            }
        }
        requireView().findViewById<TextView>(R.id.pwctl_col_text).setOnClickListener {
            showEditDialog(getStr(R.string.pwctl_col), 0, 15, mParamLine?.fixedParamLine!!.detectorRegister.pwctlCol) {
                presenter.writePWCTLCOL(it)
            }
        }
        requireView().findViewById<TextView>(R.id.pwctl_text).setOnClickListener {
            showEditDialog(getStr(R.string.pwctl), 0, 15, mParamLine?.fixedParamLine!!.detectorRegister.pwctl) {
                presenter.writePWCTL(it)
            }
        }
        requireView().findViewById<TextView>(R.id.rv_sel_text).setOnClickListener {
            showEditDialog(getStr(R.string.rv_sel), 0, 15, mParamLine?.fixedParamLine!!.detectorRegister.rvSel) {
                presenter.writeRVSEL(it)
            }
        }
        requireView().findViewById<TextView>(R.id.pcomp_text).setOnClickListener {
            showEditDialog(getStr(R.string.pcomp), 0, 15, mParamLine?.fixedParamLine!!.detectorRegister.pComp) {
                presenter.writePCOMP(it)
            }
        }
        requireView().findViewById<TextView>(R.id.idac_text).setOnClickListener(IdacClickListener(this))
        requireView().findViewById<TextView>(R.id.aout_sel_text).setOnClickListener {
            showEditDialog(getStr(R.string.aout_sel), 0, 7, mParamLine?.fixedParamLine!!.detectorRegister.aoutSel) {
                presenter.writeAOUTSEL(it)
            }
        }
        requireView().findViewById<TextView>(R.id.idac_vbias_text).setOnClickListener {
            showEditDialog(getStr(R.string.idac_vbias), 0, 15, mParamLine?.fixedParamLine!!.detectorRegister.idacVbias) {
                presenter.writeIDACVBIAS(it)
            }
        }
        requireView().findViewById<TextView>(R.id.ref_sel).setOnClickListener {
            showEditDialog(getStr(R.string.ref_sel), 0, 15, mParamLine?.fixedParamLine!!.detectorRegister.refSel) {
                presenter.writeREFSEL(it)
            }
        }
        requireView().findViewById<TextView>(R.id.sram_sel).setOnClickListener {
            showEditDialog(getStr(R.string.sram_sel), 0, 15, mParamLine?.fixedParamLine!!.detectorRegister.sramSel) {
                presenter.writeSRAMSEL(it)
            }
        }
        requireView().findViewById<TextView>(R.id.up_col_text).setOnClickListener {
            // UP_COL is the only register here whose lower bound is 1, not 0.
            showEditDialog(getStr(R.string.up_col), 1, 8, mParamLine?.fixedParamLine!!.detectorRegister.upCol) {
                presenter.writeUPCOL(it)
            }
        }
        requireView().findViewById<TextView>(R.id.up_row_text).setOnClickListener {
            showEditDialog(getStr(R.string.up_row), 0, 8, mParamLine?.fixedParamLine!!.detectorRegister.upRow) {
                presenter.writeUPROW(it)
            }
        }
        requireView().findViewById<TextView>(R.id.size_a_text).setOnClickListener {
            showEditDialog(getStr(R.string.size_a), 0, 1024, mParamLine?.fixedParamLine!!.detectorRegister.sizeA) {
                presenter.writeSIZEA(it)
            }
        }
        requireView().findViewById<TextView>(R.id.size_b_text).setOnClickListener {
            showEditDialog(getStr(R.string.size_b), 0, 1024, mParamLine?.fixedParamLine!!.detectorRegister.sizeB) {
                presenter.writeSIZEB(it)
            }
        }
        requireView().findViewById<TextView>(R.id.ks_text).setOnClickListener {
            // The K and B coefficients from here to tref are saved through the presenter's save
            // methods, not written with its write methods.
            showEditDialog(getStr(R.string.ks), 0, 3, mParamLine?.customParamLine!!.ks) {
                presenter.saveKS(it)
            }

        }
        requireView().findViewById<TextView>(R.id.k0_text).setOnClickListener {
            showEditDialog(getStr(R.string.k0), 0, 32767, mParamLine?.customParamLine!!.k0) {
                presenter.saveK0(it)
            }

        }
        requireView().findViewById<TextView>(R.id.k1_text).setOnClickListener {
            showEditDialog(getStr(R.string.k1), 0, 32767, mParamLine?.customParamLine!!.k1) {
                presenter.saveK1(it)
            }

        }
        requireView().findViewById<TextView>(R.id.k2_text).setOnClickListener {
            showEditDialog(getStr(R.string.k2), 0, 32767, mParamLine?.customParamLine!!.k2) {
                presenter.saveK2(it)
            }
        }
        requireView().findViewById<TextView>(R.id.k3_text).setOnClickListener {
            showEditDialog(getStr(R.string.k3), 0, 32767, mParamLine?.customParamLine!!.k3) {
                presenter.saveK3(it)
            }
        }
        requireView().findViewById<TextView>(R.id.k4_text).setOnClickListener {
            showEditDialog(getStr(R.string.k4), 0, 32767, mParamLine?.customParamLine!!.k4) {
                presenter.saveK4(it)
            }
        }
        requireView().findViewById<TextView>(R.id.k5_text).setOnClickListener {
            showEditDialog(getStr(R.string.k5), 0, 32767, mParamLine?.customParamLine!!.k5) {
                presenter.saveK5(it)
            }
        }
        requireView().findViewById<TextView>(R.id.b_text).setOnClickListener {
            showEditDialog(getStr(R.string.b), 0, 32767, mParamLine?.customParamLine!!.b) {
                presenter.saveB(it)
            }
        }
        requireView().findViewById<TextView>(R.id.kf_text).setOnClickListener {
            showEditDialog(getStr(R.string.kf), 0, 32767, mParamLine?.customParamLine!!.kf) {
                presenter.saveKF(it)
            }
        }
        requireView().findViewById<TextView>(R.id.tref_text).setOnClickListener {
            // TREF is limited to one byte, 0..255.
            showEditDialog(getStr(R.string.tref), 0, 255, mParamLine?.customParamLine!!.tref) {
                presenter.saveTREF(it)
            }
        }
        requireView().findViewById<ToggleButton>(R.id.measure_switch).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
             override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
                 // Saves the switch state on every change; setChecked in onResume fires this again
                 // only if the state actually changes.
                 AppSettingsManager.putMeasureSwitch(activity!!, checked)
            }
        })
        requireView().findViewById<Button>(R.id.init_param).setOnClickListener{
            // Calls unBindVideoServer; in the code shown, only onResume binds the service again.
            presenter.unBindVideoServer()
        }
        requireView().findViewById<TextView>(R.id.t_base_text).setOnClickListener {
            // Uses the Float overload: the value is saved locally under "Tbase" and never reaches
            // the presenter.
            showEditDialog(getStr(R.string.t_base), 0, 99, AppSettingsManager.userSp.getFloatValue(activity!!, "Tbase", 36.8f)) {
                saveTbase(it)
            }
        }
        requireView().findViewById<TextView>(R.id.t_high_text).setOnClickListener {
            // Same as T base, but under "Thigh" with a default of 32.0.
            showEditDialog(getStr(R.string.t_high), 0, 99, AppSettingsManager.userSp.getFloatValue(activity!!, "Thigh", 32.0f)) {
                saveThigh(it)
            }
        }
        requireView().findViewById<VisCameraSurfaceView>(R.id.video_vis_surfaceview).setCamOpenOverCallback(object : VisCameraSurfaceView.CamOpenOverCallback{
            // Each visible-camera preview frame is written to visPath while raw recording is on,
            // alongside the infrared frames written in fusion.
            override fun onPreviewFrame(data: ByteArray) {
                if (recordMifData) {
                    FileUtils.saveFile(data, visPath, true)
                }
            }
            override fun onPreviewSucc() {

            }
            override fun onTakeVisPicSucc(data: ByteArray) {

            }
        })
        // The visible preview gets its initial size once the listeners are bound.
        initVisSurfaceSize()
    }

    override fun changeIrViewSize(w: Int, h: Int, isUsbConnected: Boolean) {
        // Gives the frame, the infrared view and the visible view the same w×h so the two images
        // overlap, and re-centres the centre cursor. This replaces the 3:4 height set by
        // initVisSurfaceSize.
        val layoutParams = getView()!!.findViewById<FrameLayout>(R.id.video_framelayout).getLayoutParams()
        layoutParams.width = w
        layoutParams.height = h
        getView()!!.findViewById<FrameLayout>(R.id.video_framelayout).setLayoutParams(layoutParams)
        val videoLayoutParams = getView()!!.findViewById<IrSurfaceView>(R.id.video_ir_surfaceview).getLayoutParams()
        val visLayoutParams = getView()!!.findViewById<VisCameraSurfaceView>(R.id.video_vis_surfaceview).getLayoutParams()
        videoLayoutParams.width = w
        videoLayoutParams.height = h
        getView()!!.findViewById<IrSurfaceView>(R.id.video_ir_surfaceview).setLayoutParams(videoLayoutParams)
        visLayoutParams.width = w
        visLayoutParams.height = h
        getView()!!.findViewById<VisCameraSurfaceView>(R.id.video_vis_surfaceview).setLayoutParams(visLayoutParams)
        val mImageParams = getView()!!.findViewById<ImageView>(R.id.centre_cursor_imageview).getLayoutParams() as FrameLayout.LayoutParams
        mImageParams.gravity = Gravity.CENTER
        getView()!!.findViewById<ImageView>(R.id.centre_cursor_imageview).setLayoutParams(mImageParams)
    }

    private fun initVisSurfaceSize() {
        val w = ScreenUtils.getScreenWidth(activity!!)
        val layoutParams = getView()!!.findViewById<VisCameraSurfaceView>(R.id.video_vis_surfaceview).getLayoutParams()
        layoutParams.width = w
        // Height is 4/3 of the screen width, computed as a float and truncated: w=1080 gives 1440,
        // and w=1081 gives 1441.
        layoutParams.height = (w / 3.0f * 4).toInt()
        getView()!!.findViewById<VisCameraSurfaceView>(R.id.video_vis_surfaceview).setLayoutParams(layoutParams)
        Log.v("FusionDebugFirst", "initSurfaceSize w=" +w +" h="+layoutParams.height)
    }

    override fun onResume() {
        super.onResume()
        // Binding the service in onResume and unbinding it in onPause keeps frame callbacks
        // limited to while the screen is in the foreground.
        presenter.bindDealVideoServer()
        // The service hands its frame results on only while a screen that shows them says so.
        MainApp.videoFragmentShowing = true
        // Y16 and drift recording are always marked off after a resume; raw recording
        // (recordMifData) keeps its state.
        isY16Recording = false
        isWenpiaoRecording = false
        isWriteHead = false
        val mMeasureSwitchToggleButton = getView()!!.findViewById<ToggleButton>(R.id.measure_switch)
        // Sets the toggle from the stored setting so it matches what the measure-switch listener
        // last saved.
        mMeasureSwitchToggleButton.setChecked(AppSettingsManager.getMeasureSwitch(activity!!))
    }

    override fun onPause() {
        super.onPause()
        // Undoes onResume in reverse: the service is unbound and the showing flag is cleared.
        presenter.unBindVideoServer()
        MainApp.videoFragmentShowing = false
    }
}
