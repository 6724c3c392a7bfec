package com.selvino.mobileir.mobileirparts.utils

/**
 * Reads bit fields out of the 16-bit words of the param line and the detector registers.
 */
class BitUtils {

    /** The bits [fromBit, toBit] of value (both inclusive, bit 0 the lowest) as an unsigned Int. */
    fun parseBit(value: Short, fromBit: Int, toBit: Int): Int {
        val width = toBit - fromBit + 1
        return (value.toInt() and 0xffff) ushr fromBit and ((1 shl width) - 1)
    }

    companion object {
        const val BIT_INDEX_0 = 0
        const val BIT_INDEX_1 = 1
        const val BIT_INDEX_2 = 2
        const val BIT_INDEX_3 = 3
        const val BIT_INDEX_4 = 4
        const val BIT_INDEX_5 = 5
        const val BIT_INDEX_6 = 6
        const val BIT_INDEX_7 = 7
        const val BIT_INDEX_8 = 8
        const val BIT_INDEX_15 = 15
    }
}
