package com.selvino.mobileir.mobileirparts.enumeration

/**
 * index equals declaration order, 0 to 9; the numbered comments run one higher.
 */
enum class Palette(val index: Int) {
    WHITE_HOT(0),          //1白热
    BLACK_HOT(1),          //2黑热
    FULGURITE(2),          //3 熔岩
    IRON_RED(3),           //4 铁红
    HOT_IRON(4),           //5 热铁
    MEDICAL(5),            //6 医疗
    ARCTIC(6),             //7 极光
    RAINBOW1(7),           //8 彩虹1
    RAINBOW2(8),           //9 彩虹2
    CUSTOM(9)              //10 自定义
}
