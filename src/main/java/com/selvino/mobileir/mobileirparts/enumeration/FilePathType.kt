/*
 * Lists the kinds of storage path the app tells apart; the constants carry no fields, only their
 * name and ordinal.
 */
package com.selvino.mobileir.mobileirparts.enumeration

/**
 * 储存文件类型
 *
 *
 * IMAGE_SOURCE_PATH 储存图片文件
 * **/

enum class FilePathType {
    IMAGE_SOURCE_PATH, VIS_IMAGE_SOURCE_PATH, VIDEO_SOURCE_PATH, CURVE_PATH, K_PATH, ARM_PATH, Y16_PATH, Y8_PATH, WENPIAO_PATH, CUSTOM_PALETTE, FUSION_YUV_ARGB_PATH
}
