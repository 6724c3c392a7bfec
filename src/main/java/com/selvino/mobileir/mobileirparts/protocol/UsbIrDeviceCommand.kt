package com.selvino.mobileir.mobileirparts.protocol

/**
 * The commands the app writes to the infrared module's bulk OUT endpoint.
 *
 * Every command is 10 bytes, multi-byte values little-endian like the frames:
 *
 *     0      0xC5, the command mark
 *     1      the command code (CODE_*)
 *     2..3   a: page, head line index, register address, range index or count (uint16)
 *     4..5   b: offset, value, register word or config index (uint16)
 *     6..9   len: a byte count (int32)
 *
 * The replies come back on the bulk IN endpoint as one transfer of the given length. After
 * CODE_SAVE_BLOCK and CODE_WRITE_DISK the next OUT transfer carries the len data bytes.
 */
object UsbIrDeviceCommand {

    const val COMMAND_MARK = 0xC5
    const val COMMAND_LENGTH = 10

    const val CODE_START_X = 0x01           // start streaming frames
    const val CODE_STOP_X = 0x02            // stop streaming frames
    const val CODE_SHUTTER_ON = 0x10        // open the shutter
    const val CODE_SHUTTER_OFF = 0x11       // close the shutter (frames carry the shutter flag)
    const val CODE_SHUTTER_STOP = 0x12      // stop driving the shutter, leaving it open
    const val CODE_DO_NUC = 0x13            // non-uniformity correction on the closed shutter
    const val CODE_CHANGE_R = 0x14          // a = range index (FPA-temperature table entry)
    const val CODE_RESET_FACTORY = 0x1F     // head line parameters back to the factory values
    const val CODE_JW_TAB_NUM = 0x20        // reply: 2 bytes, the number of ranges
    const val CODE_JW_TAB = 0x21            // a = count; reply: a shorts, FPA temperatures in 0.01 °C
    const val CODE_DEVICE_SN = 0x22         // reply: 14 bytes, the serial number in ASCII
    const val CODE_READ_DISK = 0x23         // a = page, b = offset; reply: len bytes of the flash
    const val CODE_SAVE_BLOCK = 0x30        // a = head line index, b = config index; then len bytes
    const val CODE_SET_PARAM = 0x31         // a = head line index, b = value
    const val CODE_WRITE_REG = 0x32         // a = detector register (10h..1Bh), b = register word
    const val CODE_WRITE_DISK = 0x33        // a = page; then len bytes into the flash

    /** Bytes of one flash page: K tables start at page 300, the curves at 462. */
    const val DISK_PAGE_SIZE = 2048

    /** Head line blocks the save commands write (first short, bytes). */
    private const val USER_BLOCK_INDEX = 48
    private const val USER_BLOCK_BYTES = 32
    private const val EXPERT_OTHER_BLOCK_INDEX = 64
    private const val EXPERT_OTHER_BLOCK_BYTES = 16
    private const val EXPERT_BLOCK_INDEX = 72
    private const val EXPERT_BLOCK_BYTES = 32
    private const val DETECTOR_BLOCK_INDEX = 16
    private const val DETECTOR_BLOCK_BYTES = 64

    /** Head line indexes of the single detector settings. */
    private const val INDEX_INT = 17
    private const val INDEX_RES_LOW = 18
    private const val INDEX_RES_HIGH = 19
    private const val INDEX_GFID_LOW = 20
    private const val INDEX_GFID_HIGH = 21
    private const val INDEX_NUC_LOW = 22
    private const val INDEX_NUC_HIGH = 23

    private fun command(code: Int, a: Int = 0, b: Int = 0, len: Int = 0): ByteArray {
        return byteArrayOf(COMMAND_MARK.toByte(), code.toByte(),
                a.toByte(), (a shr 8).toByte(), b.toByte(), (b shr 8).toByte(),
                len.toByte(), (len shr 8).toByte(), (len shr 16).toByte(), (len shr 24).toByte())
    }

    val START_X = command(CODE_START_X)
    val STOP_X = command(CODE_STOP_X)
    val SHUTTER_ON = command(CODE_SHUTTER_ON)
    val SHUTTER_OFF = command(CODE_SHUTTER_OFF)
    val SHUTTER_STOP = command(CODE_SHUTTER_STOP)
    val DO_NUC = command(CODE_DO_NUC)
    val RESET_FACTORY = command(CODE_RESET_FACTORY)
    val jwTabNumCmd = command(CODE_JW_TAB_NUM)

    fun getJwTabCmd(count: Int) = command(CODE_JW_TAB, count, len = count * 2)

    fun getDeviceSN() = command(CODE_DEVICE_SN, len = 14)

    fun getDiskDataCmd(page: Short, offset: Short, len: Int) = command(CODE_READ_DISK, page.toInt(), offset.toInt(), len)

    fun getKDiskDataCmd(page: Short, len: Int) = getDiskDataCmd(page, 0, len)

    fun getChangeRCmd(index: Int) = command(CODE_CHANGE_R, index)

    // -- blocks of the head line: the command, then the block's bytes -- //
    fun saveUserParamCmd() = command(CODE_SAVE_BLOCK, USER_BLOCK_INDEX, len = USER_BLOCK_BYTES)

    fun saveExpertOtherParamCmd() = command(CODE_SAVE_BLOCK, EXPERT_OTHER_BLOCK_INDEX, len = EXPERT_OTHER_BLOCK_BYTES)

    fun saveExpertParamCmd() = command(CODE_SAVE_BLOCK, EXPERT_BLOCK_INDEX, len = EXPERT_BLOCK_BYTES)

    fun saveDetectorParamCmd(configIndex: Int) = command(CODE_SAVE_BLOCK, DETECTOR_BLOCK_INDEX, configIndex, DETECTOR_BLOCK_BYTES)

    /** Expert block (head line 72..87) with KS, K0..K5 and B 0, KF 1.00 (10000), TREF 0, far B 0, far KF 1.00. */
    val customExpertInitBlock = convertShortArr2ByteArr(shortArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 10000, 0, 0, 10000, 0, 0, 0, 0))

    private fun genBlock(block: ShortArray, cell: Int, value: Int): ByteArray {
        block[cell] = value.toShort()
        return convertShortArr2ByteArr(block)
    }

    // expert block, from head line 72
    fun genCustomExpertKSBlock(block: ShortArray, value: Int) = genBlock(block, 0, value)
    fun genCustomExpertK0Block(block: ShortArray, value: Int) = genBlock(block, 1, value)
    fun genCustomExpertK1Block(block: ShortArray, value: Int) = genBlock(block, 2, value)
    fun genCustomExpertK2Block(block: ShortArray, value: Int) = genBlock(block, 3, value)
    fun genCustomExpertK3Block(block: ShortArray, value: Int) = genBlock(block, 4, value)
    fun genCustomExpertK4Block(block: ShortArray, value: Int) = genBlock(block, 5, value)
    fun genCustomExpertK5Block(block: ShortArray, value: Int) = genBlock(block, 6, value)
    fun genCustomExpertBBlock(block: ShortArray, value: Int) = genBlock(block, 7, value)
    fun genCustomExpertKFBlock(block: ShortArray, value: Int) = genBlock(block, 8, value)
    fun genCustomExpertTREFBlock(block: ShortArray, value: Int) = genBlock(block, 9, value)

    // expert other block, from head line 64
    fun genCustomExpertStartupFPATemp1Block(block: ShortArray, value: Int) = genBlock(block, 0, value)
    fun genCustomExpertStartupFPATemp2Block(block: ShortArray, value: Int) = genBlock(block, 1, value)
    fun genCustomExpertShutterFPATempDeltaBlock(block: ShortArray, value: Int) = genBlock(block, 2, value)
    fun genCustomExpertShutterWithoutNucFPATempDeltaBlock(block: ShortArray, value: Int) = genBlock(block, 3, value)

    // user block, from head line 48
    fun genCustomUserTempRangeBlock(block: ShortArray, value: Int) = genBlock(block, 0, value)
    fun genCustomUserTimingShutterSwitchBlock(block: ShortArray, value: Int): ByteArray {
        block[6] = genCell(block[6], value, 0, 0)
        return convertShortArr2ByteArr(block)
    }
    fun genCustomUserTimingShutterTimeBlock(block: ShortArray, value: Int) = genBlock(block, 7, value)

    /** The cell with bits fromBit..toBit (inclusive, bit 0 the lowest) replaced by value. */
    fun genCell(cell: Short, value: Int, fromBit: Int, toBit: Int): Short {
        val mask = ((1 shl (toBit - fromBit + 1)) - 1) shl fromBit
        return ((cell.toInt() and mask.inv()) or ((value shl fromBit) and mask)).toShort()
    }

    fun convertShortArr2ByteArr(shorts: ShortArray): ByteArray {
        val bytes = ByteArray(shorts.size * 2)
        for (i in shorts.indices) {
            bytes[i * 2] = shorts[i].toByte()
            bytes[i * 2 + 1] = (shorts[i].toInt() shr 8).toByte()
        }
        return bytes
    }

    // -- single detector settings -- //
    fun saveCustomDetectorIntCmd(value: Short) = command(CODE_SET_PARAM, INDEX_INT, value.toInt())
    fun saveCustomDetectorResLowCmd(value: Short) = command(CODE_SET_PARAM, INDEX_RES_LOW, value.toInt())
    fun saveCustomDetectorResHighCmd(value: Short) = command(CODE_SET_PARAM, INDEX_RES_HIGH, value.toInt())
    fun saveCustomDetectorGfidLowCmd(value: Short) = command(CODE_SET_PARAM, INDEX_GFID_LOW, value.toInt())
    fun saveCustomDetectorGfidHighCmd(value: Short) = command(CODE_SET_PARAM, INDEX_GFID_HIGH, value.toInt())
    fun saveCustomDetectorNucLowCmd(value: Short) = command(CODE_SET_PARAM, INDEX_NUC_LOW, value.toInt())
    fun saveCustomDetectorNucHighCmd(value: Short) = command(CODE_SET_PARAM, INDEX_NUC_HIGH, value.toInt())

    // -- detector registers: the field's bits replaced in the current register word -- //
    private fun writeReg(register: Int, word: Short, value: Short, fromBit: Int, toBit: Int) =
            command(CODE_WRITE_REG, register, genCell(word, value.toInt(), fromBit, toBit).toInt() and 0xffff)

    fun genDetectorSIZEBCmd(word: Short, value: Short) = writeReg(0x10, word, value, 0, 0)
    fun genDetectorSIZEACmd(word: Short, value: Short) = writeReg(0x10, word, value, 1, 1)
    fun genDetectorUPROWCmd(word: Short, value: Short) = writeReg(0x10, word, value, 2, 2)
    fun genDetectorUPCOLCmd(word: Short, value: Short) = writeReg(0x10, word, value, 3, 3)
    fun genDetectorGAINCmd(word: Short, value: Short) = writeReg(0x10, word, value, 4, 6)
    fun genDetectorSRAMSELCmd(word: Short, value: Short) = writeReg(0x10, word, value, 7, 7)
    fun genDetectorPWCTLCmd(word: Short, value: Short) = writeReg(0x15, word, value, 0, 1)
    fun genDetectorPWCTLCOLCmd(word: Short, value: Short) = writeReg(0x15, word, value, 2, 3)
    fun genDetectorPWCTLADCCmd(word: Short, value: Short) = writeReg(0x15, word, value, 4, 5)
    fun genDetectorRESSELCmd(word: Short, value: Short) = writeReg(0x16, word, value, 0, 3)
    fun genDetectorVDACTRMCmd(word: Short, value: Short) = writeReg(0x16, word, value, 4, 7)
    fun genDetectorIDACCmd(word: Short, value: Short) = writeReg(0x17, word, value, 0, 3)
    fun genDetectorVGFIDCmd(word: Short, value: Short) = writeReg(0x17, word, value, 4, 7)
    fun genDetectorIDACVBIASCmd(word: Short, value: Short) = writeReg(0x18, word, value, 0, 1)
    fun genDetectorAOUTSELCmd(word: Short, value: Short) = writeReg(0x18, word, value, 7, 7)
    fun genDetectorREFSELCmd(word: Short, value: Short) = writeReg(0x19, word, value, 3, 3)
    fun genDetectorRVSELCmd(word: Short, value: Short) = writeReg(0x1A, word, value, 4, 5)
    fun genDetectorPCOMPCmd(word: Short, value: Short) = writeReg(0x1B, word, value, 4, 5)

    // -- flash uploads: per page the command (page, length), then the page's bytes -- //
    fun saveKCmd(page: Short, len: Short) = command(CODE_WRITE_DISK, page.toInt(), len = len.toInt())
    fun saveCurveCmd(page: Short, len: Short) = command(CODE_WRITE_DISK, page.toInt(), len = len.toInt())
    fun saveArmPackageCmd(page: Short, len: Short) = command(CODE_WRITE_DISK, page.toInt(), len = len.toInt())
}
