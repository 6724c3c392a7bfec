/*
 * Holds the app's shared values in one companion object: file and folder names, preference keys,
 * bus event keys with their int values, share target names, frame sizes, media, path and mode
 * codes, and limits, plus one function that reads the account server base URL from a system
 * property. Everything except that function is a compile-time const, so callers read it as
 * Constants.X with no instance, and Kotlin copies each value into the code that uses it. Several
 * groups reuse the same small numbers, so a code is only meaningful inside its own group.
 */
package com.selvino.mobileir.mobileirparts

class Constants {
    companion object  {
        /**
         * Same value as RAW_SUFFIX below, so either name gives an identical string when building
         * or comparing file names.
         */
        const val PALETTE_RAW = ".raw"
        const val _RAW = "palette.raw"
        const val K_PATH = "K"
        const val K_FILE_NAME = "k.dat"

        const val ARM_UPDATE_PATH = "ArmUpdate"
        const val ARM_PACKAGE_FILE_NAME = "arm.bin"

        const val CODE_INFO = "code_info"
        const val ACCOUNT_PASSWORD_INFO = "account_password_info"
        const val ACCOUNT_INFO = "account_info"
        const val ACCOUNT_CONFLICT = "account_conflict"
        const val CUSTOM_PALETTE_PATH = "Custom"
        const val CURVE_PATH = "Curve"
        const val VIS_PATH = "VIS_PATH"
        const val IFR_PATH = "IFR_PATH"
        const val IFR_NAME = "ifr_name"
        const val COLOR_TAPE_PNG = "color_tape.png"

        const val WENPIAO_PATH = "wenpiao"
        const val WENPIAO_SUFFIX = ".txt"

        /**
         * 50 * 1024 = 51200.
         */
        const val LAGER_MAX_LENGTH = 50 * 1024         //最大50K

        const val USER_SETTINGS_SP_XML_NAME = "com_selvino_mobileir_mobileirparts"      //存储用户设置的SP文件名称
        const val SP_KEY_FONT_BACK = "font_back"
        const val JPG_SUFFIX = ".jpg"
        const val MP4_SUFFIX = ".mp4"
        const val H264_SUFFIX = ".h264"
        const val GUIDE_VIS_PREFIX = "VIS"
        const val GUIDE_YUV_PREFIX = "YUV"
        const val GUIDE_IFR_PREFIX = "IMG"
        const val GUIDE_VID_PREFIX = "VID"
        const val GUIDE_FUSION_PREFIX = "Fusion"
        const val GUIDE_VIDEO_PREFIX = "_V"
        const val GUIDE_IFR_ARGB_PREFIX = "IFR_ARGB"

        const val IMAGE_SOURCE_PATH = "SourceImage"
        const val VIDEO_SOURCE_PATH = "SourceVideo"
        const val VIS_IMAGE_SOURCE_PATH = ".VisSourceImage"

        const val FUSION_DATA_SOURCE_PATH = ".FusionData"


        const val RAW_SUFFIX = ".raw"
        //发射率选择
        const val SP_KEY_EMISS_TYPE_INDEX = "emiss_type_index"
        const val SP_KEY_EMISS_VALUE_INDEX = "emiss_value_index"
        //温度单位选择
        const val SP_KEY_TEMP_UNIT_INDEX = "temp_unit_index"
        //高低温提醒开关
        const val SP_KEY_ALARM_LOW_SWICTH = "alarm_low_swicth"
        const val SP_KEY_ALARM_HIGH_SWICTH = "alarm_high_swicth"
        //高低温提醒
        const val SP_KEY_ALARM_TEMP_LOW_VALUE = "alarm_temp_low_value"
        const val SP_KEY_ALARM_TEMP_HIGH_VALUE = "alarm_temp_high_value"
        //相册同步开关
        const val SP_KEY_ALBUM_SYNC_SWICTH = "album_sync_swicth"
        const val SP_KEY_VIS_LINK_SWICTH = "vis_link_swicth"
        const val SP_KEY_WATER_MARK_SWICTH = "water_mark_swicth"
        //红外画面亮度调节
        const val SP_KEY_BRIGHTNESS_PRECENT = "brightness_precent"
        //红外画面对比度调节
        const val SP_KEY_CONTRAST_PRECENT = "contrast_precent"

        const val SP_KEY_EQUAL_LINE_COLOR_TYPE = "equal_line_color_type"      //等温线颜色类型
        const val SP_KEY_EQUAL_LINE_HIGHT_COLOR_INDEX = "equal_line_high_color_index"         //等温线高温告警颜色索引
        const val SP_KEY_EQUAL_LINE_MIDDLE_COLOR_INDEX = "equal_line_middle_color_index"     //等温线中温告警颜色索引
        const val SP_KEY_EQUAL_LINE_LOW_COLOR_INDEX = "equal_line_low_color_index"   //等温线低温告警颜色索引

        const val SP_KEY_LANGUAGE_INDEX = "temp_language_index"
        const val SP_KEY_MEASURE_SWITCH = "measure_switch"
        const val SP_KEY_LOCALE_LANGUAGE_SWITCH = "locale_language_swicth"
        const val SP_KEY_MEASURE_MODE_SWICTH = "measure_mode_swicth"
        const val SP_KEY_CAMERA_MODEE = "camera_mode"

        const val TEMPERATURE_ALARM_STATUS = "temperature_alarm_status"
        const val HIGH_TEMPERATURE_ALARM = "high_temperature_alarm"
        const val LOW_TEMPERATURE_ALARM = "low_temperature_alarm"

        /**
         * With MEASURE_MAX_TEMP this bounds a range from -20 to 120, a span of 140.
         */
        const val MEASURE_MIN_TEMP = -20      //最低测温
        const val MEASURE_MAX_TEMP = 120      //最高测温

        const val CB360_RECORD_DATA = "cb360RecordData"

        const val BASE = "CB360"
        const val CRASH = "Crash"

        const val PACKAGE_NAME_WEI_XIN = "com.tencent.mm"
        const val VERSION_CODE_FOR_WEI_XIN_VER7 = 1380
        const val SHARE_TO_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI"
        const val SHARE_IMG_UI = "com.tencent.mm.ui.tools.ShareImgUI"

        const val PACKAGE_NAME_QQ = "com.tencent.mobileqq"
        const val SHARE_TO_QQ = "com.tencent.mobileqq.activity.JumpActivity"

        const val LEFT_BRACES = "("
        const val RIGHT_BRACES = ")"
        const val OVERFLOW_MAX_STR = "+++"
        const val OVERFLOW_MIN_STR = "---"
        /**
         * Both language-change keys exist side by side, with values 1 and 2, and each key belongs
         * with its own value constant.
         */
        const val RXBUS_CHANGE_LAUNAGE = "RXBUS_CHANGE_LAUNAGE"
        const val RXBUS_CHANGE_LAUNAGE_VALUE = 1
        const val RXBUS_CHANGE_LANGUAGE = "RXBUS_CHANGE_LANGUAGE"
        const val RXBUS_CHANGE_LANGUAGE_VALUE = 2

        /**
         * This key's value is 0, while the two language-change values are 1 and 2.
         */
        const val RXBUS_DETTCH_USB = "RXBUS_DETTCH_USB"
        const val RXBUS_DETTCH_USB_VALUE = 0

        /**
         * The two result codes are 2 and 3, so they stay apart from each other.
         */
        const val ANALYZE_ACTIVITY_RESULT_CODE = 2
        const val IMAGE_LOGO_RESULT_CODE = 3

        const val USEHELP_URL = "usehelp_url"

        const val RefH: Int = 2
        const val Y16_PATH = "Y16"
        const val Y8_PATH = "Y8"
        const val Y16_SUFFIX = ".y16"
        const val Y8_SUFFIX = ".y8"

        /**
         * These are kept as separate widths and heights, not as fixed pairs, so each user combines
         * them itself.
         */
        const val VISUAL_2592_WIDTH: Int = 2592
        const val VISUAL_1080_HEIGHT: Int = 1080
        const val VISUAL_3264_WIDTH: Int = 3264
        const val VISUAL_2448_HEIGHT: Int = 2448
        const val VISUAL_1920_WIDTH: Int = 1920
        const val VISUAL_1944_HEIGHT: Int = 1944

        const val CURVE_LENGTH: Int = 600

        /**
         * MEDIA_TYPE_IMAGE and MEDIA_TYPE_IFR are both 0, and MEDIA_TYPE_VIDEO_MP4 and
         * MEDIA_TYPE_VIS are both 1, so codes from these two groups must not be compared with each
         * other.
         */
        const val MEDIA_TYPE_IMAGE = 0
        const val MEDIA_TYPE_VIDEO_MP4 = 1

        /**
         * At 25 per second, one period is 40 ms.
         */
        const val HZ: Int = 25
        const val DEFAULT_SCALE = 3.0f    //默认缩放倍数

        const val MEDIA_TYPE_IFR = 0
        const val MEDIA_TYPE_YUV = 2
        const val MEDIA_TYPE_VIS = 1
        const val MEDIA_TYPE_IFR_RGBA = 3

        const val STORAGE_TYPE_EXTERNAL_SD = 0    //外部SD卡
        const val STORAGE_TYPE_INNER_SD = 1       //内部SD卡

        const val BRIGHTNESS_MAX = 255        //红外画面亮度最大值
        const val CONTRAST_MAX = 400          //红外画面对比度最大值

        const val YUN_NAME = "yun_name"
        const val YUN_NAMEV = "yun_namev"
        const val YUN_ALBUM_NAME = "yun_album_name"
        const val YUN_VIDEO_NAME = "yun_video_name"
        const val YUN_GUIDE_FILE = "yun_guide_file"
        const val YUN_NAME_EXT = "yun_name_ext"
        const val YUN_NAME_MD5 = "yun_name_md5"

        /**
         * 1024 * 2 = 2048.
         */
        const val PAGE_SIZE = 1024 * 2
        /**
         * Path type codes run from 1 to 7 with no gaps and no 0, and each is unique within this
         * group.
         */
        const val GUIDE_IFR_ARGB_PATH_TYPE = 7
        const val GUIDE_VIS_YUV_PATH_TYPE = 6
        const val GUIDE_FUSION_PATH_TYPE = 5
        const val GUIDE_VIDEO_VIS_PATH_TYPE = 4
        const val GUIDE_VIDEO_IFR_PATH_TYPE = 3
        const val GUIDE_IMAGE_VIS_PATH_TYPE = 2
        const val GUIDE_IMAGE_IFR_PATH_TYPE = 1

        const val VIS_PREVIEW_W = "vis_preview_w"
        const val VIS_PREVIEW_H = "vis_preview_h"

        const val SERVER_START = 1     //开启服务
        const val SERVER_STOP = 0         //关闭服务

        /**
         * A 120 × 92 grid holds 11040 values.
         */
        const val WIDTH = 120
        const val HEIGHT = 92

        /**
         * 1024 * 16 = 16384, which is eight times PAGE_SIZE.
         */
        const val USB_READ_MAX_ONE_PAGE = 1024 * 16

        const val LOCAL_DBFILE = "LOCAL_DBFILE"

        /**
         * Mode codes run from 0 to 3, one per mode, and are unique within this group.
         */
        const val IR_MODE_MIX_PREVIEW = 3
        const val IR_MODE_MIX = 2
        const val IR_MODE_ARGB = 1
        const val IR_MODE_NORMAL = 0

        /**
         * Base URL of the account server every account request is built from. The system property
         * "mobileir.account.server" points it at another server (the start and the tests use the
         * stand-in on this machine).
         */
        @JvmStatic
        fun accountServer(): String = System.getProperty("mobileir.account.server", "http://203.0.113.10:80")
    }
}
