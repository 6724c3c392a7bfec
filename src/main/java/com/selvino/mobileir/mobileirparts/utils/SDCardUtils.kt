/*
 * Works with device storage and with the files the app saves: it finds a removable card's mount
 * point, checks whether primary external storage is mounted and writable, and reports its total
 * and free bytes. It also builds prefixed and suffixed names and paths for captured files from a
 * numeric kind code. The kind code picks both the name (for example IMG…jpg or VID…mp4) and the
 * directory, which comes from AppFilePathManager. Lookups that take a GuideFile first turn its
 * type and a view selector into that kind code, then reuse the name and path builders. Deleting
 * removes every variant of a GuideFile and tells the media scanner each time.
 */
package com.selvino.mobileir.mobileirparts.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.selvino.mobileir.mobileirparts.db.GuideFile
import com.selvino.mobileir.mobileirparts.manager.AppFilePathManager
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader

class SDCardUtils {

    /**
     * Every attempt to construct the class throws, so all members are used through the companion
     * object, whose initialization does not run this block.
     */
    init {
        throw AssertionError("cannot be instantiated")
    }

    companion object {
        private val TAG = "SDCardUtils"
        /**
         * 获取外置SD卡路径
         *
         * @return 应该就一条记录或空
         */
        val externalSdPath: String
            get() {
                // The result stays empty if the command fails or no output line matches, because
                // the path is only assigned just before the loop ends.
                var sdcard_path = ""
                var mountProc: Process? = null
                var mountReader: BufferedReader? = null
                try {
                    val runtime = Runtime.getRuntime()
                    // Runs the shell mount command and reads its listing, one mount per line, from
                    // the process's stdout.
                    val proc = runtime.exec("mount")
                    val `is` = proc.inputStream
                    val isr = InputStreamReader(`is`)
                    val br = BufferedReader(isr)
                    mountProc = proc
                    mountReader = br
                    var line: String?
                    while (true) {
                        // readLine returns null at the end of the output, which ends the loop.
                        line = br.readLine() ?: break
                        // Mounts whose line contains "secure" or "asec" are never chosen.
                        if (line.contains("secure"))
                            continue
                        if (line.contains("asec"))
                            continue
                        // This is a substring match, so vfat and exfat lines match as well; the
                        // first fat or fuseblk line with a second column wins.
                        if (line.contains("fat")) {
                            // The line is split on single spaces and the second column is the
                            // mount point; for "/dev/block/x /mnt/ext vfat rw" the result is
                            // "/mnt/ext".
                            val columns = line.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                            if (columns.size > 1) {
                                sdcard_path = columns[1]
                                break
                            }
                        } else if (line.contains("fuseblk")) {
                            val columns = line.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                            if (columns.size > 1) {
                                sdcard_path = columns[1]
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any failure is printed and swallowed, leaving the result empty.
                    e.printStackTrace()
                } finally {
                    // The reader is closed and the process destroyed on both the success and the
                    // failure path.
                    try {
                        mountReader?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    mountProc?.destroy()
                }

                // A mount point that does not exist as a file is dropped, so callers get either an
                // existing path or an empty string.
                if (!File(sdcard_path).exists())
                    sdcard_path = ""
                return sdcard_path

            }

        /**
         * 判断是否有外置SD卡
         */
        val isHaveExternalSd: Boolean
            get() = File(externalSdPath).exists()


        /**
         * 是否可用
         */
        val isInnerSDCardEnable: Boolean
            get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

        /**
         * 获取本机SD卡路径
         */
        val innerSDCardPath: String
            get() = Environment.getExternalStorageDirectory().absolutePath

        /**
         * 本地SDCard号是否可写
         */
        fun checkInnerSDCardWritable(): Boolean {
            // An unmounted card is reported as not writable without touching the file system.
            return if (!isInnerSDCardEnable) {
                false
            } else checkSDCardWritable(innerSDCardPath + File.separator)
        }

        /**
         * 判断SDCard是否可写
         */
        private fun checkSDCardWritable(sdCardPAth: String?): Boolean {
            if (sdCardPAth == null)
                return false
            var testFile = File(sdCardPAth)
            // A missing directory is created first; if that fails, the path counts as not
            // writable.
            if (!testFile.isDirectory) {
                if (!testFile.mkdirs())
                    return false
            }

            // Writability is shown by creating a real probe file in the directory and deleting it
            // again.
            testFile = File(testFile, ".testfilessss")
            var canWrite = false
            try {
                // 先删除已存在的测试文件，再判断是否有创建文件权限
                if (testFile.exists()) {
                    // The result of this delete is ignored; if the old probe remains,
                    // createNewFile below returns false and the card counts as not writable.
                    testFile.delete()
                }

                if (testFile.createNewFile()) {
                    testFile.delete()
                    canWrite = true
                } else {
                    canWrite = false
                }
            } catch (e: Exception) {
                // Any exception while probing, such as a denied permission, also counts as not
                // writable.
                canWrite = false
            }

            return canWrite
        }

        @SuppressLint("ObsoleteSdkInt")
        private fun getSDCardTotalSize(sdCardPAth: String?): Long {
            // A null or empty path reports a size of 0 without calling StatFs.
            if (sdCardPAth == null || sdCardPAth == "")
                return 0

            val stat = StatFs(sdCardPAth + File.separator)
            var blockSize: Long = 0
            var totalBlockCount: Long = 0
            // On API 18 and above the long getters are used; older versions only offer int
            // getters, which are widened before multiplying.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.blockSizeLong
                totalBlockCount = stat.blockCountLong
            } else {
                blockSize = stat.blockSize.toLong()
                totalBlockCount = stat.blockCount.toLong()
            }
            // The byte size is the block size times the block count, for example 4096 × 1,000,000
            // = 4,096,000,000, which would not fit in an Int.
            return blockSize * totalBlockCount
        }

        /**
         * 得到本地SD卡的总大小
         */
        val innerSDCardTotalSize: Long
            get() = if (!isInnerSDCardEnable) {
                // An unmounted card reports 0 instead of querying StatFs.
                0
            } else getSDCardTotalSize(innerSDCardPath)

        @SuppressLint("ObsoleteSdkInt")
        private fun getSDCardAvailableSize(sdCardPAth: String?): Long {
            if (sdCardPAth == null || sdCardPAth == "")
                return 0
            val stat = StatFs(sdCardPAth + File.separator)
            var blockSize: Long = 0
            var availableBlockCount: Long = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.blockSizeLong
                // Only blocks free to the app are counted, not blocks held back for the system.
                availableBlockCount = stat.availableBlocksLong
            } else {
                blockSize = stat.blockSize.toLong()
                availableBlockCount = stat.availableBlocks.toLong()
            }
            return blockSize * availableBlockCount
        }

        /**
         * 得到本地SD卡的可获得大小
         */
        val innerSDCardAvailableSize: Long
            get() = if (!isInnerSDCardEnable) {
                // An unmounted card reports 0 free bytes.
                0
            } else getSDCardAvailableSize(innerSDCardPath)


        /**
         * 获取系统根目录路径
         */
        val rootDirectoryPath: String
            get() = Environment.getRootDirectory().absolutePath

        /**
         * Creates only the file itself and not its parent directories; an IOException is printed
         * and the file stays absent.
         */
        private fun createNewFileIfNOexsit(filePath: File) {
            if (!filePath.exists()) {
                try {
                    filePath.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

        /**
         * Creates the missing parent directories first, then the empty file; an IOException is
         * printed and swallowed.
         */
        fun createNewFileIfNOexsit2(file: File) {
            if (!file.exists()) {
                try {
                    file.parentFile.mkdirs()
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

        /**
         * Kinds 2 and 4 share the prefix VIS, so without a suffix only the directory tells them
         * apart; a kind outside 1–4 returns the bare name.
         */
        fun getGuideFullFileNameNoSuffix(type: Int, fileName: String): String {
            val prefixstring: String
            when (type) {
                1 //0 普通红外图像
                -> prefixstring = "IMG"
                2 //1 ifr可见光源物文件
                -> prefixstring = "VIS"
                3 //2 ifr 图像
                -> prefixstring = "VID"
                4 //3 ifr可见光源物文件   这儿是ifr视屏
                -> prefixstring = "VIS"
                else -> prefixstring = ""
            }
            return prefixstring + fileName
        }


        /**
         * The path is joined by string concatenation with no separator added, so it relies on the
         * directory string ending in one; for a kind outside 1–4 the directory part stays empty.
         */
        fun createGuideFileNoSuffix(type: Int, fileName: String, storageType: Int, ctx: Context): String {
            //1 0 普通图片
            //2 1 ifr可见光源
            //3 2 ifr视频
            //4 3 ifr可见光源视屏
            val filename = getGuideFullFileNameNoSuffix(type, fileName)
            var filelocation = ""
            var storageDirectory: String? = ""
            when (type) {
                1 -> storageDirectory = AppFilePathManager.getImageSourceFileAbsPath(storageType, ctx)
                2 -> storageDirectory = AppFilePathManager.getVisImageSourceFileAbsPath(storageType, ctx)
                3, 4 -> storageDirectory = AppFilePathManager.getVideoSourceFileAbsPath(storageType, ctx)
            }
            filelocation = storageDirectory + filename
            return filelocation
        }

        /**
         * A kind outside 1–7 gives the bare name with no prefix or suffix; kind 5 with name "abc"
         * gives "Fusionabc.jpg".
         */
        fun getGuideFullFileName(type: Int, fileName: String): String {
            var prefixstring = ""
            var subffix = ""
            when (type) {
                1 //0 普通红外图像，带后缀名
                -> {
                    prefixstring = "IMG"
                    subffix = ".jpg"
                }
                2 //1 ifr可见光源物文件，带后缀名
                -> {
                    prefixstring = "VIS"
                    subffix = ".jpg"
                }
                3 //2 ifr 图像，带后缀名
                -> {
                    prefixstring = "VID"
                    subffix = ".mp4"
                }
                4 //3 ifr可见光源物文件，带后缀名   这儿是ifr视屏
                -> {
                    prefixstring = "VIS"
                    subffix = ".mp4"
                }
                5 //2 Fusion 图像，带后缀名
                -> {
                    prefixstring = "Fusion"
                    subffix = ".jpg"
                }
                6 //1 YUV数据文件，带后缀名
                -> {
                    prefixstring = "YUV"
                    subffix = ".raw"
                }
                7 //1 IFR ARGB数据文件，带后缀名
                -> {
                    prefixstring = "IFR_ARGB"
                    subffix = ".raw"
                }
            }
            return prefixstring + fileName + subffix
        }

        /**
         * 创建新的存储文件。
         *
         * @param type        1 普通图片，2 ifr可见光源，3 ifr视频，4 ifr可见光源视屏，5-7 Fusion/YUV/IFR ARGB数据
         * @param fileName    文件名
         * @param storageType 存储位置类型
         */
        fun createGuideFile(type: Int, fileName: String, storageType: Int, ctx: Context): File {
            //1 0 普通图片
            //2 1 ifr可见光源
            //3 2 ifr视频
            //4 3 ifr可见光源视屏
            //5 4 Fusion数据数据
            //6 5 YUV数据
            val filename = getGuideFullFileName(type, fileName)
            var file: File? = null
            var storageDirectory: String? = ""
            when (type) {
                1 -> storageDirectory = AppFilePathManager.getImageSourceFileAbsPath(storageType, ctx)
                2 -> storageDirectory = AppFilePathManager.getVisImageSourceFileAbsPath(storageType, ctx)
                3, 4 -> storageDirectory = AppFilePathManager.getVideoSourceFileAbsPath(storageType, ctx)
                5, 6, 7 -> storageDirectory = AppFilePathManager.getFusionDataFileAbsPath(storageType, ctx)
            }
            // File(parent, child) adds the separator itself, unlike the string-joined paths
            // elsewhere in this class.
            file = File(storageDirectory, filename)
            // An empty file is created only when it is missing; an existing capture is kept, and
            // the directory must already exist.
            createNewFileIfNOexsit(file)
            return file
        }


        /**
         * 获取带前缀和后缀的文件名
         *
         * @param ifrVisType 0 红外，其他 可见光
         */
        fun getGuideFullFileName(guideFile: GuideFile, ifrVisType: Int): String {
            // A GuideFile whose type is 1 maps to a video kind (3 for infrared, 4 for visible);
            // any other or null type maps to an image kind (1 or 2).
            var guidetype = 1
            if (guideFile.type != null && guideFile.type == 1) {
                if (ifrVisType == 0)
                    guidetype = 3//2 ifr视频
                else
                    guidetype = 4//3 ifr可见光源视屏
            } else {
                if (ifrVisType == 0)
                    guidetype = 1//0 普通红外图像
                else
                    guidetype = 2//1 ifr可见光源物文件
            }
            // A video GuideFile named "abc" with ifrVisType 0 gives "VIDabc.mp4".
            return getGuideFullFileName(guidetype, guideFile.name)
        }

        /**
         * 获取本地存储的文件，不存在时创建
         */
        fun getGuideFile(guideFile: GuideFile, ifrVisType: Int, ctx: Context): File {
            var guidetype = 1
            if (guideFile.type != null && guideFile.type == 1) {
                if (ifrVisType == 0)
                    guidetype = 3//2 ifr视频
                else
                    guidetype = 4//3 ifr可见光源视屏
            } else {
                if (ifrVisType == 0)
                    guidetype = 1//0 普通红外图像
                else
                    guidetype = 2//1 ifr可见光源物文件
            }
            // The storage type is fixed at 1, and the file is created empty if it does not exist
            // yet.
            return createGuideFile(guidetype, guideFile.name, 1, ctx)
        }

        /**
         * 获取本地存储文件的完整路径
         */
        fun getGuideFilePath(guideFile: GuideFile, ifrVisType: Int, ctx: Context): String {
            // The default of 2 applies to a non-video GuideFile when ifrVisType is neither 0, 2
            // nor 3, so selector 1 gives the visible image.
            var guidetype = 2
            if (guideFile.type != null && guideFile.type == 1) {
                if (ifrVisType == 0)
                    guidetype = 3//2 ifr视频
                else
                    guidetype = 4//3 ifr可见光源视屏
            } else {
                // For images, selector 2 maps to the YUV raw file (kind 6) and selector 3 to the
                // ARGB raw file (kind 7).
                if (ifrVisType == 0)
                    guidetype = 1//0 普通红外图像
                else if (ifrVisType == 2)
                    guidetype = 6
                else if (ifrVisType == 3)
                    guidetype = 7
            }
            // A non-video file "abc" with selector 3 gives the fusion data directory followed by
            // "IFR_ARGBabc.raw".
            val filename = getGuideFullFileName(guidetype, guideFile.getName())
            var filelocation = ""
            var storageDirectory: String? = ""
            when (guidetype) {
                1 -> storageDirectory = AppFilePathManager.getImageSourceFileAbsPath(1, ctx)
                2 -> storageDirectory = AppFilePathManager.getVisImageSourceFileAbsPath(1, ctx)
                3, 4 -> storageDirectory = AppFilePathManager.getVideoSourceFileAbsPath(1, ctx)
                6, 7 -> storageDirectory = AppFilePathManager.getFusionDataFileAbsPath(1, ctx)
            }
            // Joined by string concatenation like the no-suffix builder, so the directory string
            // must end in a separator.
            filelocation = storageDirectory + filename
            return filelocation
        }


        /**
         * Forwards to AppFilePathManager unchanged.
         */
        fun getCustomPalettePath(storageType: Int, ctx: Context): String {
            return AppFilePathManager.getCustomPalettePath(storageType, ctx)
        }

        /**
         * Tries the paths for selectors 0 to 3 in turn, deleting each existing file and notifying
         * the media scanner so it drops the entry.
         */
        fun deleteFile(guideFile: GuideFile, ctx: Context) {
            val filePath = getGuideFilePath(guideFile, 0, ctx)
            if (FileUtils.isFileExist(filePath)) {
                FileUtils.deleteFile(filePath)
                MediaUtils.noticeMediaScanner(ctx, filePath)
            }

            // For a video GuideFile, selectors 1, 2 and 3 all map to kind 4, so these three
            // lookups give the same VIS mp4 path and only the first of them finds a file.
            val fileDataPath = getGuideFilePath(guideFile, 1, ctx)
            if (FileUtils.isFileExist(fileDataPath)) {
                FileUtils.deleteFile(fileDataPath)
                MediaUtils.noticeMediaScanner(ctx, fileDataPath)
            }

            val visPngPath = getGuideFilePath(guideFile, 2, ctx)
            if (FileUtils.isFileExist(visPngPath)) {
                FileUtils.deleteFile(visPngPath)
                MediaUtils.noticeMediaScanner(ctx, visPngPath)
            }

            val visVideoPath = getGuideFilePath(guideFile, 3, ctx)
            if (FileUtils.isFileExist(visVideoPath)) {
                FileUtils.deleteFile(visVideoPath)
                MediaUtils.noticeMediaScanner(ctx, visVideoPath)
            }
        }

        /**
         * Deletes one file by its path and tells the media scanner, doing nothing if the file does
         * not exist.
         */
        fun deleteFilebyPath(path: String, ctx: Context) {
            if (FileUtils.isFileExist(path)) {
                FileUtils.deleteFile(path)
                MediaUtils.noticeMediaScanner(ctx, path)
            }
        }
    }


}
