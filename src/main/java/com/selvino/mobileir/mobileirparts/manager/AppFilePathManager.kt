/*
 * Resolves the app's per-category folders under a CB360 root on internal or external storage,
 * creating any folder that is missing. Every public getter goes through getAppSafeDirectory with a
 * FilePathType and either storage type 1 or a value from the caller, and a few append a fixed file
 * name to the folder it returns. When a folder is absent, a temporary child folder is created and
 * handed to MediaScannerHelper, whose finish callback deletes it and notifies the media scanner.
 * createAppAllBlankDir walks every FilePathType on a background thread to pre-create all folders
 * on internal storage.
 */
package com.selvino.mobileir.mobileirparts.manager

import android.content.Context
import com.selvino.mobileir.mobileirparts.enumeration.FilePathType
import com.selvino.mobileir.mobileirparts.other.MediaScannerHelper
import com.selvino.mobileir.mobileirparts.utils.MediaUtils
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils
import java.io.File

//文件名格式及命名谨慎修改
class AppFilePathManager {

    companion object {
        private const val TAG = "AppFilePathManager"

        //获取安全目录
        //保存路径
        //保存文件类型
        //存储地方，1内置，2外置
        internal fun getAppSafeDirectory(filePathType: FilePathType, storageType: Int, ctx: Context): String {

            // Only storageType 1 selects internal storage; any other value, not just 2, falls
            // through to the external SD path.
            val appPath: String = if (storageType == 1) {
                SDCardUtils.innerSDCardPath + File.separator + "CB360" + File.separator
            } else {
                SDCardUtils.externalSdPath + File.separator + "CB360" + File.separator
            }

            // This when is an expression with no else, so it must cover every FilePathType, and a
            // new enum constant will not compile until it gets a branch here. Each result ends
            // with a separator so callers can append file names directly; for example, storageType
            // 1 with K_PATH gives innerSDCardPath/CB360/K/.
            val currPath = when (filePathType) {
                // 原图
                FilePathType.IMAGE_SOURCE_PATH -> appPath + "SourceImage" + File.separator
                // 可视原图
                FilePathType.VIS_IMAGE_SOURCE_PATH -> appPath + ".VisSourceImage" + File.separator
                // 原视频
                FilePathType.VIDEO_SOURCE_PATH -> appPath +"SourceVideo" + File.separator
                //曲线导出路径
                FilePathType.CURVE_PATH -> appPath + "Curve" + File.separator
                // K 保存路径
                FilePathType.K_PATH -> appPath + "K" + File.separator
                // arm 保存路径
                FilePathType.ARM_PATH -> appPath + "ArmUpdate" + File.separator
                //Y16 保存路径
                FilePathType.Y16_PATH -> appPath + "Y16" + File.separator

                FilePathType.Y8_PATH -> appPath + "Y8" + File.separator
                FilePathType.WENPIAO_PATH -> appPath + "wenpiao" + File.separator
                //自定义调色盘
                FilePathType.CUSTOM_PALETTE -> appPath + "Custom" + File.separator
                // 合像原图
                FilePathType.FUSION_YUV_ARGB_PATH -> appPath + ".FusionData" + File.separator
            }

            val file = File(currPath)
            // An existing directory is returned at once, with no folder creation or scan.
            return if (file.exists() && file.isDirectory) {
                currPath
            } else {
                // 创建临时子目录并扫描，扫描完成后删除临时目录并通知媒体库
                val currDirTempPath = currPath + "tempDir" + File.separator
                val currDirTemp = File(currDirTempPath)

                // mkdirs on the tempDir child also creates currPath and CB360 as its parents,
                // which is how the real folder gets made.
                currDirTemp.mkdirs()
                val arr = arrayOf(currDirTemp.absolutePath)
                val scanListener = object : MediaScannerHelper.ScanListener {
                    override fun onScanFinish() {
                        // Deleting the empty temp folder leaves only currPath behind; the notify
                        // call is then given the deleted temp path.
                        currDirTemp.delete()
                        MediaUtils.noticeMediaScanner(ctx, currDirTemp.absolutePath)
                    }
                }
                // currPath does not depend on how the scan turns out and is returned whether or
                // not onScanFinish has run yet.
                MediaScannerHelper(ctx, arr, scanListener)
                currPath
            }
        }

        // 获取k.dat文件绝对路径
        fun getKFileAbsPath(ctx: Context): String {
            // Appends the fixed name k.dat to the internal K folder, giving a path ending in
            // CB360/K/k.dat.
            return getAppSafeDirectory(FilePathType.K_PATH, 1, ctx) + "k.dat"
        }

        // 获取曲线导出路径
        fun getCurveFileAbsPath(ctx: Context): String {
            return getAppSafeDirectory(FilePathType.CURVE_PATH,1, ctx)
        }

        // 获取arm.bin文件路径
        fun getArmPackageFileAbsPath(ctx: Context): String {
            return getAppSafeDirectory(FilePathType.ARM_PATH, 1, ctx) + "arm.bin"
        }

        // 获取Y16文件夹路径
        fun getY16FileAbsPath(ctx: Context): String {
            return getAppSafeDirectory(FilePathType.Y16_PATH,1, ctx)
        }

        /**
         * Resolves the Y8_PATH folder on internal storage.
         */
        fun getY18FileAbsPath(ctx: Context): String {
            return getAppSafeDirectory( FilePathType.Y8_PATH,1, ctx)
        }

        fun getWenpiaoFileAbsPath(ctx: Context): String {
            return getAppSafeDirectory( FilePathType.WENPIAO_PATH,1, ctx)
        }

        //自定义调色盤路径
        fun getCustomPalettePath(storageType:Int, ctx: Context):String{
            // Unlike the K, curve, arm, Y16, Y8 and wenpiao getters, this one and those below pass
            // the caller's storageType through unchanged.
            return getAppSafeDirectory(FilePathType.CUSTOM_PALETTE,storageType, ctx)
        }

        // 获取原图文件夹路径
        fun getImageSourceFileAbsPath(storageType:Int , ctx: Context): String {
            return getAppSafeDirectory(FilePathType.IMAGE_SOURCE_PATH,storageType, ctx)
        }

        // 获取可视原图文件夹路径
        fun getVisImageSourceFileAbsPath(storageType:Int, ctx: Context): String {
            return getAppSafeDirectory(FilePathType.VIS_IMAGE_SOURCE_PATH,storageType, ctx)
        }
        // 获取合像原图文件夹路径
        fun getFusionDataFileAbsPath(storageType:Int, ctx: Context): String {
            return getAppSafeDirectory(FilePathType.FUSION_YUV_ARGB_PATH, storageType, ctx)
        }

        // 获取原视频文件夹路径
        fun getVideoSourceFileAbsPath(storageType:Int, ctx: Context): String {
            return getAppSafeDirectory(FilePathType.VIDEO_SOURCE_PATH, storageType, ctx)
        }



        /**
         * 创建所有空白文件夹
         *
         * */
        fun createAppAllBlankDir(ctx: Context) {
            // Runs on a new thread because each call may create folders and start a scan; the
            // Thread object is not kept, so callers cannot wait for it to finish.
            Thread(Runnable {
                FilePathType.values().forEach {
                    getAppSafeDirectory(it, 1, ctx)
                    try {
                        // Pauses 50 ms after each folder; an interrupt only prints its stack
                        // trace, and the loop goes on to the next type.
                        Thread.sleep(50)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }).start()
        }
    }
}
