/*
 * Decodes twelve shorts, one per detector register from address 10h to 1Bh, into a
 * DetectorRegister. parse first checks the length. It then copies each raw word into its regAddr
 * field and extracts named bit ranges through BitUtils.parseBit. All of this goes into a single
 * DetectorRegister that the parser holds and returns on every call. ParamLineParser feeds it the
 * register slice of each parameter line through a reused buffer sized by
 * DETECTOR_REG_DATA_SHORTS_LEN, so the result changes in place with each parsed line.
 */
package com.selvino.mobileir.mobileirparts.engine

import com.selvino.mobileir.mobileirparts.engine.model.DetectorRegister
import com.selvino.mobileir.mobileirparts.utils.BitUtils

/**
 * Holds state between calls. The result object and the bit helper are created once per parser, so
 * two threads calling parse on one instance would write into the same DetectorRegister.
 */
class DetectorRegisterParser {
    /**
     * The one DetectorRegister that parse hands out. It keeps its default field values until a
     * correctly sized array arrives. A caller that keeps the reference sees it overwritten by the
     * next successful parse.
     */
    private val mDetectorRegister: DetectorRegister = DetectorRegister()
    private val mBitUtils: BitUtils = BitUtils()

    // -------------------------------- methods -------------------------------- //
    fun parse(detectorRegisterDataArr: ShortArray): DetectorRegister {
        // An empty array returns the held object untouched, so the caller gets whatever the last
        // successful parse left there, or the defaults.
        if (detectorRegisterDataArr.isEmpty()) {
            return mDetectorRegister
        }
        // Any other length, shorter or longer, is rejected the same way. There is no partial
        // decode, because every index from 0 to 11 is read below.
        if (detectorRegisterDataArr.size != DETECTOR_REG_DATA_SHORTS_LEN) {
            return mDetectorRegister
        }

        // ---------- shorts save to detector register ---------- //

        // 10h ~ 1Bh
        mDetectorRegister.regAddr10h = detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_10H]
        // Raw words are stored first, so callers can still read bits that no named field covers.
        // These are bit 7 of 11h through 14h, bit 7 of 19h, bit 3 of 1Ah, every bit of 1Bh except
        // 4 and 5, and bits 8 to 15 of every word.
        mDetectorRegister.regAddr11h = detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_11H]
        // Register 10h fills all of its low eight bits: sramSel is bit 7, gain bits 4–6, upCol bit
        // 3, upRow bit 2, sizeA bit 1 and sizeB bit 0.
        mDetectorRegister.regAddr12h = detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_12H]
        // Registers 11h to 14h give xMin, xMax, yMin and yMax in that order, each taken from bits
        // 0 through 6 of its own word.
        mDetectorRegister.regAddr13h = detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_13H]
        mDetectorRegister.regAddr14h = detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_14H]
        // Register 15h splits into four 2-bit fields that together cover bits 0 to 7: twSel 6–7,
        // pwctlAdc 4–5, pwctlCol 2–3 and pwctl 0–1.
        mDetectorRegister.regAddr15h = detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_15H]
        // Registers 16h and 17h each split into a high nibble, bits 4–7 (vdacTrm, vGfid), and a
        // low nibble, bits 0–3 (resSel, idac).
        mDetectorRegister.regAddr16h = detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_16H]
        mDetectorRegister.regAddr17h = detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_17H]
        // Register 18h packs six fields into bits 0 to 7. aoutSel, calEn, biasMode and adcEn are
        // single bits 7, 6, 5 and 4. calN takes bits 2–3 and idacVbias bits 0–1.
        mDetectorRegister.regAddr18h = detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_18H]
        // Register 19h holds dvSel in bits 4–6 and the single bits refSel 3, test 2, standby 1 and
        // adcReset 0.
        mDetectorRegister.regAddr19h = detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_19H]
        // Register 1Ah holds mcDelay in bits 6–7, rvSel in 4–5 and dftSel in 0–2.
        mDetectorRegister.regAddr1Ah = detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_1AH]
        // Register 1Bh yields only pComp, from bits 4 and 5.
        mDetectorRegister.regAddr1Bh = detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_1BH]

        // 【】bit7
        mDetectorRegister.sramSel = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_10H],
            BitUtils.BIT_INDEX_7,
            BitUtils.BIT_INDEX_7
        )

        // 【】bit4、5、6
        mDetectorRegister.gain = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_10H],
            BitUtils.BIT_INDEX_4,
            BitUtils.BIT_INDEX_6
        )
        // 【】bit3
        mDetectorRegister.upCol = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_10H],
            BitUtils.BIT_INDEX_3,
            BitUtils.BIT_INDEX_3
        )
        // 【】bit2
        mDetectorRegister.upRow = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_10H],
            BitUtils.BIT_INDEX_2,
            BitUtils.BIT_INDEX_2
        )
        // 【】bit1
        mDetectorRegister.sizeA = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_10H],
            BitUtils.BIT_INDEX_1,
            BitUtils.BIT_INDEX_1
        )
        // 【】bit0
        mDetectorRegister.sizeB = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_10H],
            BitUtils.BIT_INDEX_0,
            BitUtils.BIT_INDEX_0
        )

        // 【】bit0、1、2、3、4、5、6
        mDetectorRegister.xMin = mBitUtils.parseBit(
                detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_11H],
                BitUtils.BIT_INDEX_0,
                BitUtils.BIT_INDEX_6
        )
        // 【】bit0、1、2、3、4、5、6
        mDetectorRegister.xMax = mBitUtils.parseBit(
                detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_12H],
                BitUtils.BIT_INDEX_0,
                BitUtils.BIT_INDEX_6
        )
        // 【】bit0、1、2、3、4、5、6
        mDetectorRegister.yMin = mBitUtils.parseBit(
                detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_13H],
                BitUtils.BIT_INDEX_0,
                BitUtils.BIT_INDEX_6
        )
        // 【】bit0、1、2、3、4、5、6
        mDetectorRegister.yMax = mBitUtils.parseBit(
                detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_14H],
                BitUtils.BIT_INDEX_0,
                BitUtils.BIT_INDEX_6
        )

        // 【】bit6、7
        mDetectorRegister.twSel = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_15H],
            BitUtils.BIT_INDEX_6,
            BitUtils.BIT_INDEX_7
        )
        // 【】bit4、5
        mDetectorRegister.pwctlAdc = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_15H],
            BitUtils.BIT_INDEX_4,
            BitUtils.BIT_INDEX_5
        )
        // 【】bit2、3
        mDetectorRegister.pwctlCol = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_15H],
            BitUtils.BIT_INDEX_2,
            BitUtils.BIT_INDEX_3
        )
        // 【】bit0、1
        mDetectorRegister.pwctl = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_15H],
            BitUtils.BIT_INDEX_0,
            BitUtils.BIT_INDEX_1
        )
        // 【】bit4、5、6、7
        mDetectorRegister.vdacTrm = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_16H],
            BitUtils.BIT_INDEX_4,
            BitUtils.BIT_INDEX_7
        )
        // 【】bit0、1、2、3
        mDetectorRegister.resSel = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_16H],
            BitUtils.BIT_INDEX_0,
            BitUtils.BIT_INDEX_3
        )

        // 【】bit4、5、6、7
        mDetectorRegister.vGfid = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_17H],
            BitUtils.BIT_INDEX_4,
            BitUtils.BIT_INDEX_7
        )
        // 【】bit0、1、2、3
        mDetectorRegister.idac = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_17H],
            BitUtils.BIT_INDEX_0,
            BitUtils.BIT_INDEX_3
        )

        // 【】bit7
        mDetectorRegister.aoutSel = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_18H],
            BitUtils.BIT_INDEX_7,
            BitUtils.BIT_INDEX_7
        )
        // 【】bit6
        mDetectorRegister.calEn = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_18H],
            BitUtils.BIT_INDEX_6,
            BitUtils.BIT_INDEX_6
        )
        // 【】bit5
        mDetectorRegister.biasMode = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_18H],
            BitUtils.BIT_INDEX_5,
            BitUtils.BIT_INDEX_5
        )
        // 【】bit4
        mDetectorRegister.adcEn = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_18H],
            BitUtils.BIT_INDEX_4,
            BitUtils.BIT_INDEX_4
        )
        // 【】bit2、3
        mDetectorRegister.calN = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_18H],
            BitUtils.BIT_INDEX_2,
            BitUtils.BIT_INDEX_3
        )
        // 【】bit0、1
        mDetectorRegister.idacVbias = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_18H],
            BitUtils.BIT_INDEX_0,
            BitUtils.BIT_INDEX_1
        )

        // 【】bit4、5、6
        mDetectorRegister.dvSel = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_19H],
            BitUtils.BIT_INDEX_4,
            BitUtils.BIT_INDEX_6
        )
        // 【】bit3
        mDetectorRegister.refSel = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_19H],
            BitUtils.BIT_INDEX_3,
            BitUtils.BIT_INDEX_3
        )
        // 【】bit2
        mDetectorRegister.test = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_19H],
            BitUtils.BIT_INDEX_2,
            BitUtils.BIT_INDEX_2
        )
        // 【】bit1
        mDetectorRegister.standby = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_19H],
            BitUtils.BIT_INDEX_1,
            BitUtils.BIT_INDEX_1
        )
        // 【】bit0
        mDetectorRegister.adcReset = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_19H],
            BitUtils.BIT_INDEX_0,
            BitUtils.BIT_INDEX_0
        )

        // 【】bit6、7
        mDetectorRegister.mcDelay = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_1AH],
            BitUtils.BIT_INDEX_6,
            BitUtils.BIT_INDEX_7
        )
        // 【】bit4、5
        mDetectorRegister.rvSel = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_1AH],
            BitUtils.BIT_INDEX_4,
            BitUtils.BIT_INDEX_5
        )
        // 【】bit0、1、2
        mDetectorRegister.dftSel = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_1AH],
            BitUtils.BIT_INDEX_0,
            BitUtils.BIT_INDEX_2
        )
        // 【】bit4、5
        mDetectorRegister.pComp = mBitUtils.parseBit(
            detectorRegisterDataArr[INDEX_DETECTOR_REG_ADDR_1BH],
            BitUtils.BIT_INDEX_4,
            BitUtils.BIT_INDEX_5
        )

        // This is the same object returned by earlier calls, now holding this array's raw words
        // and decoded fields.
        return mDetectorRegister
    }

    // -------------------------------- static vars -------------------------------- //
    companion object {
        /**
         * Public so ParamLineParser can size its copy buffer. Twelve is the count of addresses 10h
         * through 1Bh inclusive: 0x1B − 0x10 + 1.
         */
        const val DETECTOR_REG_DATA_SHORTS_LEN = 12

        /**
         * Each index is the register address minus 10h. For example, 15h maps to 5, and 1Bh maps
         * to 0x0B, which is 11, the last slot.
         */
        private const val INDEX_DETECTOR_REG_ADDR_10H = 0x00
        private const val INDEX_DETECTOR_REG_ADDR_11H = 0x01
        private const val INDEX_DETECTOR_REG_ADDR_12H = 0x02
        private const val INDEX_DETECTOR_REG_ADDR_13H = 0x03
        private const val INDEX_DETECTOR_REG_ADDR_14H = 0x04
        private const val INDEX_DETECTOR_REG_ADDR_15H = 0x05
        private const val INDEX_DETECTOR_REG_ADDR_16H = 0x06
        private const val INDEX_DETECTOR_REG_ADDR_17H = 0x07
        private const val INDEX_DETECTOR_REG_ADDR_18H = 0x08
        private const val INDEX_DETECTOR_REG_ADDR_19H = 0x09
        private const val INDEX_DETECTOR_REG_ADDR_1AH = 0x0A
        private const val INDEX_DETECTOR_REG_ADDR_1BH = 0x0B

    }
}
