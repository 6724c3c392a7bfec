/*
 * Turns one parameter line, given as a ShortArray, into the FixedParamLine and CustomParamLine
 * held by the ParamLine passed to the constructor. parse checks the frame header at index 0. Only
 * on a match does it fill the fixed fields: version, size, name, converted temperatures, flags,
 * and the register block that DetectorRegisterParser decodes. It then fills the custom fields from
 * index 48 on, many of them packed as bit ranges within one word. Both targets are written in
 * place.
 */
package com.selvino.mobileir.mobileirparts.engine

import android.util.Log
import com.selvino.mobileir.mobileirparts.engine.model.CustomParamLine
import com.selvino.mobileir.mobileirparts.engine.model.FixedParamLine
import com.selvino.mobileir.mobileirparts.engine.model.ParamLine
import com.selvino.mobileir.mobileirparts.utils.BitUtils
import com.selvino.mobileir.mobileirparts.utils.OtherUtils

/**
 * paramLine is the output. Each successful parse mutates its fixedParamLine and customParamLine
 * rather than replacing them.
 */
class ParamLineParser(val paramLine: ParamLine) {
    private val mBitUtils: BitUtils = BitUtils()
    private val mDetectorRegisterParser: DetectorRegisterParser = DetectorRegisterParser()
    /**
     * Scratch buffer for the twelve register words. It is allocated once and overwritten by each
     * line's copy.
     */
    private val mDetectorRegDataShortArr: ShortArray = ShortArray(DetectorRegisterParser.DETECTOR_REG_DATA_SHORTS_LEN)

    // -------------------------------- methods -------------------------------- //
    fun parse(paramLineShortArr: ShortArray): Boolean {
        // Custom fields are parsed only after the header check passes. A line with a bad header
        // therefore leaves both the fixed and the custom data from the previous line in place, and
        // the returned Boolean reflects only that check.
        val isFixedParseSucc = parseFixedParamLine(paramLine.fixedParamLine, paramLineShortArr)
        if (isFixedParseSucc) {
            parseCustomParamLine(paramLine.customParamLine, paramLineShortArr)
        }
        return isFixedParseSucc
    }

    /* returns true-success, false-failure */
    private fun parseFixedParamLine(fixedParamLine: FixedParamLine, paramLineShortArr: ShortArray): Boolean {
        // The header is checked before any field is written. The array must hold at least 84
        // shorts, since indexes up to 83 are read. A shorter array, including an empty one, throws
        // ArrayIndexOutOfBoundsException rather than returning false.
        if (!isFrameHeader(paramLineShortArr[INDEX_FRAME_HEADER])) {
            Log.e(TAG, "frame header err.")
            return false
        }
        fixedParamLine.usbDeviceVersion = paramLineShortArr[INDEX_DEVICE_VERSION].toInt()
        fixedParamLine.videoWidth = paramLineShortArr[INDEX_VIDEO_WIDTH].toInt()
        fixedParamLine.videoHeight = paramLineShortArr[INDEX_VIDEO_HEIGHT].toInt()
        val deviceNameSB = StringBuilder()
        // Shorts 4 through 8 each add their low byte, then their high byte, as characters. `and`
        // and `ushr` bind left to right, so the high byte is masked first and then shifted down.
        // Words 0x4241 and 0x4443 at indexes 4 and 5 give A, B, C, D.
        for (pos in INDEX_DEVICE_NAME..8) {
            deviceNameSB.append(((paramLineShortArr[pos].toInt() and 0x00ff).toShort()).toChar())
            deviceNameSB.append((paramLineShortArr[pos].toInt() and 0xff00 ushr 8).toChar())
        }
        // Only five characters are kept: both bytes of shorts 4 and 5 plus the low byte of short
        // 6. The rest collected from shorts 6 to 8 is dropped.
        val devName = deviceNameSB.substring(0, 5)
        fixedParamLine.deviceName = devName
        fixedParamLine.startupShutterTemp = OtherUtils.getTemp(paramLineShortArr[INDEX_STARTUP_SHUTTER_TEMP].toInt())
        fixedParamLine.realtimeShutterTemp = OtherUtils.getTemp(paramLineShortArr[INDEX_REAL_TIME_SHUTTER_TEMP].toInt())
        fixedParamLine.realtimeShutterValue = paramLineShortArr[INDEX_REAL_TIME_SHUTTER_TEMP]
        fixedParamLine.realtimeLenTemp = OtherUtils.getTemp(paramLineShortArr[INDEX_REAL_TIME_LEN_TEMP].toInt())
        fixedParamLine.realtimeFpaTemp = OtherUtils.getFPATemp(paramLineShortArr[INDEX_REAL_TIME_FPA_TEMP].toInt())
        fixedParamLine.shutterFlag = paramLineShortArr[INDEX_SHUTTER_STATUS].toInt()
        fixedParamLine.closedLoopFlag = paramLineShortArr[INDEX_CLOSED_LOOP_STATUS].toInt()
        fixedParamLine.saveFlag = paramLineShortArr[INDEX_SAVE_STATUS].toInt()
        fixedParamLine.configIndex = paramLineShortArr[INDEX_CURR_DETECTOR_CONFIG_INDEX].toInt()
        fixedParamLine.configSavedIndex = paramLineShortArr[INDEX_CURR_DETECTOR_CONFIG_SAVE_INDEX].toInt()
        // Indexes 17 to 23 are copied as sign-extended Ints, so a raw word of 0x8000 becomes
        // -32768.
        fixedParamLine.int = paramLineShortArr[INDEX_INT].toInt()
        fixedParamLine.resLow = paramLineShortArr[INDEX_RES_LOW].toInt()
        fixedParamLine.resHigh = paramLineShortArr[INDEX_RES_HIGH].toInt()
        fixedParamLine.gfidLow = paramLineShortArr[INDEX_GFID_LOW].toInt()
        fixedParamLine.gfidHigh = paramLineShortArr[INDEX_GFID_HIGH].toInt()
        fixedParamLine.nucLow = paramLineShortArr[INDEX_NUC_LOW].toInt()
        fixedParamLine.nucHigh = paramLineShortArr[INDEX_NUC_HIGH].toInt()

        // -- parse detector register 10h ~ 1bh
        System.arraycopy(
                paramLineShortArr, INDEX_DETECTOR_REG_ADDR_BEGIN,
                mDetectorRegDataShortArr, 0, mDetectorRegDataShortArr.size
        )
        // The returned object is the register parser's single instance. The reference stored here
        // is the same object on every call, and its fields change with each line.
        fixedParamLine.detectorRegister = mDetectorRegisterParser.parse(mDetectorRegDataShortArr)
        return true
    }

    private fun parseCustomParamLine(
        customParamLine: CustomParamLine,
        paramLineShortArr: ShortArray
    ) {
        // Custom fields start at index 48. Indexes 24–31, 44–47, 56–63 and 68–71 are not read by
        // this parser.
        customParamLine.tempRange = paramLineShortArr[INDEX_TEMP_RANGE].toInt()
        customParamLine.customParamInit = mBitUtils.parseBit(paramLineShortArr[INDEX_CUSTOM_PARAM_INIT], BitUtils.BIT_INDEX_0, BitUtils.BIT_INDEX_7)
        // Several words carry two fields, separated by bit range. Word 50 holds emiss (0–7) and
        // humidity (8–15). Word 51 holds distance (0–5) and envTemp (6–15). Word 52 holds
        // brightness and contrast, word 53 paletteIndex (0–3) and hz (4–8), and word 54
        // autoTimingShutter (bit 0) and cursorStatus (bit 1).
        customParamLine.emiss = mBitUtils.parseBit(paramLineShortArr[INDEX_EMISS],
                BitUtils.BIT_INDEX_0, BitUtils.BIT_INDEX_7)
        customParamLine.humidity = mBitUtils.parseBit(paramLineShortArr[INDEX_HUMIDITY],
                BitUtils.BIT_INDEX_8, BitUtils.BIT_INDEX_15)
        customParamLine.distance = mBitUtils.parseBit(paramLineShortArr[INDEX_DISTANCE],
                BitUtils.BIT_INDEX_0, BitUtils.BIT_INDEX_5)
        customParamLine.envTemp = mBitUtils.parseBit(paramLineShortArr[INDEX_ENV_TEMP],
                BitUtils.BIT_INDEX_6, BitUtils.BIT_INDEX_15)
        customParamLine.brightness = mBitUtils.parseBit(paramLineShortArr[INDEX_BRIGHTNESS],
                BitUtils.BIT_INDEX_0, BitUtils.BIT_INDEX_7)
        customParamLine.contrast = mBitUtils.parseBit(paramLineShortArr[INDEX_CONTRAST],
                BitUtils.BIT_INDEX_8, BitUtils.BIT_INDEX_15)
        customParamLine.paletteIndex = mBitUtils.parseBit(paramLineShortArr[INDEX_PALETTE],
                BitUtils.BIT_INDEX_0, BitUtils.BIT_INDEX_3)
        customParamLine.hz = mBitUtils.parseBit(paramLineShortArr[INDEX_HZ],
                BitUtils.BIT_INDEX_4, BitUtils.BIT_INDEX_8)
        customParamLine.autoTimingShutter = mBitUtils.parseBit(paramLineShortArr[INDEX_TIMING_SHUTTER],
                BitUtils.BIT_INDEX_0, BitUtils.BIT_INDEX_0)
        customParamLine.cursorStatus = mBitUtils.parseBit(paramLineShortArr[INDEX_CURSOR_STATUS],
                BitUtils.BIT_INDEX_1, BitUtils.BIT_INDEX_1)
        customParamLine.timingShutterTime = mBitUtils.parseBit(paramLineShortArr[INDEX_TIMING_SHUTTER_TIME],
                BitUtils.BIT_INDEX_0, BitUtils.BIT_INDEX_15)
        // out-of-range values fall back to 150
        val shutterFpaTempDelta = paramLineShortArr[INDEX_SHUTTER_FPA_TEMP_DETLA]
        // Both bounds are exclusive and compared on the signed short. 101 and 199 are kept, while
        // 100, 200 and any negative raw value become 150.
        if (shutterFpaTempDelta > 100 && shutterFpaTempDelta < 200) customParamLine.shutterFPATempDelta = shutterFpaTempDelta.toInt() else
            customParamLine.shutterFPATempDelta = 150

        val shutterWithoutNucFpaTempDelta = paramLineShortArr[INDEX_SHUTTER_WITHOUT_NUC_FPA_TEMP_DETLA]
        // Unlike the delta above, this one is stored with no range check.
        customParamLine.shutterWithoutNucFPATempDelta = shutterWithoutNucFpaTempDelta.toInt()

        //! 【fpaTempThreshold】FPA温度阈值
        customParamLine.fpaTempThreshold1 = paramLineShortArr[INDEX_FPA_TEMP_THRESHOLD1].toInt()
        customParamLine.fpaTempThreshold2 = paramLineShortArr[INDEX_FPA_TEMP_THRESHOLD2].toInt()

        //! 【KS】
        customParamLine.ks = paramLineShortArr[INDEX_KS].toInt()
        //! 【K0】
        customParamLine.k0 = paramLineShortArr[INDEX_K0].toInt()
        //! 【K1】
        customParamLine.k1 = paramLineShortArr[INDEX_K1].toInt()
        //! 【K2】
        customParamLine.k2 = paramLineShortArr[INDEX_K2].toInt()
        //! 【K3】
        customParamLine.k3 = paramLineShortArr[INDEX_K3].toInt()
        //! 【K4】
        customParamLine.k4 = paramLineShortArr[INDEX_K4].toInt()
        //! 【K5】
        customParamLine.k5 = paramLineShortArr[INDEX_K5].toInt()
        //! 【nearB】
        customParamLine.nearB = paramLineShortArr[INDEX_NEAR_B].toInt()
        //! 【nearKF】
        customParamLine.nearKf = paramLineShortArr[INDEX_NEAR_KF].toInt()

        // Index order here is 79 nearB, 80 nearKf, 81 tref, 82 farB, 83 farKf. farB and farKf sit
        // after the tref slot.
        customParamLine.farB=paramLineShortArr[INDEX_FAR_B].toInt();    //!< farB
        customParamLine.farKf=paramLineShortArr[INDEX_FAR_KF].toInt();    //!< farKF

        //! 【TREF】
        customParamLine.tref = paramLineShortArr[INDEX_TRFF].toInt()

    }

    /**
     * The header short is sign-extended before the compare, which is why FRAME_HEADER holds the
     * negative form of the word.
     */
    fun isFrameHeader(header: Short): Boolean {
        return header.toInt() == FRAME_HEADER
    }

    // -------------------------------- static vars -------------------------------- //
    companion object {
        private const val TAG = "ParamLineParser"
        // 0xaa55 read as a signed short
        private const val FRAME_HEADER = -21931
        private const val INDEX_FRAME_HEADER = 0
        private const val INDEX_DEVICE_VERSION = 1
        private const val INDEX_VIDEO_WIDTH = 2
        private const val INDEX_VIDEO_HEIGHT = 3
        private const val INDEX_DEVICE_NAME = 4
        private const val INDEX_STARTUP_SHUTTER_TEMP = 8
        private const val INDEX_REAL_TIME_SHUTTER_TEMP = 9
        private const val INDEX_REAL_TIME_LEN_TEMP = 10
        private const val INDEX_REAL_TIME_FPA_TEMP = 11
        private const val INDEX_SHUTTER_STATUS = 12

        private const val INDEX_CLOSED_LOOP_STATUS = 13

        private const val INDEX_SAVE_STATUS = 14

        private const val INDEX_CURR_DETECTOR_CONFIG_INDEX = 15
        /**
         * This index, INDEX_TEMP_RANGE, INDEX_FPA_TEMP_THRESHOLD1 and INDEX_KS are public, so code
         * outside this class can locate those words in a line.
         */
        const val INDEX_CURR_DETECTOR_CONFIG_SAVE_INDEX = 16

        private const val INDEX_INT = 17
        private const val INDEX_RES_LOW = 18
        private const val INDEX_RES_HIGH = 19
        private const val INDEX_GFID_LOW = 20
        private const val INDEX_GFID_HIGH = 21
        private const val INDEX_NUC_LOW = 22
        private const val INDEX_NUC_HIGH = 23

        const val INDEX_TEMP_RANGE = 48
        private const val INDEX_CUSTOM_PARAM_INIT = 49
        private const val INDEX_EMISS = 50
        private const val INDEX_HUMIDITY = 50
        private const val INDEX_DISTANCE = 51
        private const val INDEX_ENV_TEMP = 51
        private const val INDEX_BRIGHTNESS = 52
        private const val INDEX_CONTRAST = 52
        private const val INDEX_PALETTE = 53
        private const val INDEX_HZ = 53
        private const val INDEX_TIMING_SHUTTER = 54
        private const val INDEX_CURSOR_STATUS = 54
        private const val INDEX_TIMING_SHUTTER_TIME = 55
        const val INDEX_FPA_TEMP_THRESHOLD1 = 64
        private const val INDEX_FPA_TEMP_THRESHOLD2 = 65
        private const val INDEX_SHUTTER_FPA_TEMP_DETLA = 66
        private const val INDEX_SHUTTER_WITHOUT_NUC_FPA_TEMP_DETLA = 67

        const val INDEX_KS = 72
        private const val INDEX_K0 = 73
        private const val INDEX_K1 = 74
        private const val INDEX_K2 = 75
        private const val INDEX_K3 = 76
        private const val INDEX_K4 = 77
        private const val INDEX_K5 = 78
        private const val INDEX_NEAR_B = 79
        private const val INDEX_NEAR_KF = 80
        private const val INDEX_FAR_B = 82
        private const val INDEX_FAR_KF = 83
        private const val INDEX_TRFF = 81

        /**
         * Start of the twelve register words copied for DetectorRegisterParser. 0x20 is 32, so the
         * block spans indexes 32 to 43.
         */
        private const val INDEX_DETECTOR_REG_ADDR_BEGIN = 0x20
    }
}
