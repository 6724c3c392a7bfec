/*
 * Application class that holds process-wide state. Its companion object stores the running
 * instance plus device, camera and display settings, so a value one screen sets is seen by every
 * other. onCreate applies the chosen language, installs the crash handler, relaxes the VM policy
 * on API 24 and later, and configures the shared image loader. attachBaseContext and
 * onConfigurationChanged keep the locale in step, and getDaoSession opens the database lazily,
 * once for the whole process.
 */
package com.selvino.mobileir.mobileirparts

import android.app.ActivityManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.StrictMode
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder
import com.nostra13.universalimageloader.core.download.BaseImageDownloader
import com.selvino.mobileir.mobileirparts.db.DaoMaster
import com.selvino.mobileir.mobileirparts.db.DaoSession
import com.selvino.mobileir.mobileirparts.db.dbhelper.MySqlLiteOpenHelper
import com.selvino.mobileir.mobileirparts.server.PraseVideoServer
import com.selvino.mobileir.mobileirparts.utils.FileUtils
import com.selvino.mobileir.mobileirparts.utils.LanguageUtils
import java.io.IOException
import java.util.Locale
import kotlin.jvm.JvmStatic

class MainApp : Application() {

    val TAG = "MainApp"
    /**
     * This instance field is separate from the companion's context getter; inside instance methods
     * the bare name context resolves to this field, which onCreate sets.
     */
    private var context: Context? = null
    /**
     * Built in onCreate and reused by onTerminate to stop the same service.
     */
    var mServerIntent: Intent? = null

    /**
     * The instance is registered during construction, before attachBaseContext and onCreate run,
     * so MainApp.context is non-null as soon as the Application object exists.
     */
    init {
        instance = this
    }

    companion object {
        private var instance: MainApp? = null

        private var mDaoSession: DaoSession? = null
        private var systemCurrentLocal: Locale? = null
        private var centerTemp: String = ""
        private var usbDeviceVersion: String = ""
        private var deviceSn: String = ""
        private var isInnerMobileDevice: Boolean = false
        private var isInnerMozuDevice: Boolean = false
        private var isBodyFound: Boolean = false
        private var isFlipY: Boolean = false
        private var isCameraFound: Boolean = false
        private var isCenterShowTemp = false
        private var mCameraMode = 0
        private var sence = 3
        private var cameraId = 0
        private var rotateDegreeType = 1
        var oritionType = 1
        var isScreenTotation = false
        var videoFragmentShowing = true
        var widthIR = 0
        var heightIR = 0
        var humanRect = Rect()
        private var isSaveXData = false
        public var shutterTempScale: Float = 0f
        var currentShutterTime: Long = 0L
        private var isScreenSwitchOpen = false

        @JvmStatic
        val context: Context?
            get() = instance

        fun getMainApp(): MainApp? {
            return instance
        }

        fun setVisCameraId(cameraId: Int) {
            MainApp.cameraId = cameraId
        }

        fun getVisCameraId(): Int {
            return cameraId
        }

        var cameraMode: Int
            get() = mCameraMode
            set(mode) {
                mCameraMode = mode
            }

        var senceType: Int
            get() = sence
            set(senceType) {
                sence = senceType
            }

        var rotateDegree: Int
            get() = rotateDegreeType
            set(rotateDegreeType) {
                // Inside the companion, this refers to the companion object, so the assignment
                // writes the shared field rather than the setter parameter of the same name.
                this.rotateDegreeType = rotateDegreeType
            }

        /**
         * Each read opens the asset, reads it fully into a byte array and returns its length, so
         * repeated access repeats the I/O; a missing asset surfaces as IOException, and instance
         * must already be set.
         */
        val curveLen: Int
            @Throws(IOException::class)
            get() = FileUtils.inputStream2ByteArray(this.instance!!.assets.open("curve-20_150_s_1.raw"))!!.size

        var deviceSN: String
            get() = deviceSn
            set(deviceSn) {
                MainApp.deviceSn = deviceSn
            }

        /**
         * An empty serial returns true. Otherwise the uppercased character at index 7 must be K
         * and the last six characters must parse to at least 2253. For example, a serial with K
         * there ending in 002300 parses to 2300 and yields true, while one ending in 001000 yields
         * false. A non-numeric tail is caught and gives false.
         */
        val isNewSerialNumber: Boolean
            get() {
                if (TextUtils.isEmpty(deviceSn)) {
                    Log.d("MainApp", "isNewSerialNumber: deviceSn is empty")
                    return true
                }
                var returnValue = false
                var newSerialNumberTagValue = MainApp.deviceSN.toUpperCase()[7]
                var newSerialNumberTag = "K"
                if (TextUtils.equals(newSerialNumberTagValue.toString(), newSerialNumberTag)) {
                    try {
                        // substring(length - 6) keeps exactly the final six characters, so leading
                        // zeros are accepted and dropped by parseInt.
                        val numberString = deviceSN.substring(deviceSN.length - 6)
                        val number = Integer.parseInt(numberString)
                        Log.d("MainApp", "isNewSerialNumber: deviceSn:" + deviceSN + ", numberString:"
                                + numberString + ", number = " + number + ", number >= 2253 return " + (number >= 2253))
                        if (number >= 2253) {
                            returnValue = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.d("MainApp", "isNewSerialNumber:" + e.message + ", return false")
                    }
                } else {
                    Log.d("MainApp", "isNewSerialNumber: deviceSn: " + deviceSN + ", newSerialNumberTag not found, return false")
                }
                return returnValue
            }
        var centerTemperature: String
            get() = centerTemp
            set(centerTemperature) {
                centerTemp = centerTemperature
            }

        var deviceVersion: String
            get() = usbDeviceVersion
            set(usbDeviceVersion) {
                MainApp.usbDeviceVersion = usbDeviceVersion
            }

        fun setisCenterTempShow(isCenterTempShow: Boolean) {
            isCenterShowTemp = isCenterTempShow
        }

        fun isCenterTempShow(): Boolean {
            return isCenterShowTemp
        }

        fun setisCameraFounds(isCameraFound: Boolean) {
            MainApp.isCameraFound = isCameraFound
        }

        fun isCameraFounds(): Boolean {
            return isCameraFound
        }

        fun setisBodyFounds(isBodyFound: Boolean) {
            MainApp.isBodyFound = isBodyFound
        }

        fun isBodyFounds(): Boolean {
            return isBodyFound
        }

        fun setisFlipy(isFlipY: Boolean) {
            MainApp.isFlipY = isFlipY
        }

        fun isFlipy(): Boolean {
            return isFlipY
        }

        fun getInnerMobileDevice(): Boolean {
            return isInnerMobileDevice
        }

        fun getInnerMozuDevice(): Boolean {
            return isInnerMozuDevice
        }

        fun getIsSaveXData(): Boolean {
            return isSaveXData
        }

        fun setIsSaveXData(saveXData: Boolean) {
            isSaveXData = saveXData
        }

        fun getIsScreenSwitchOpen(): Boolean {
            return isScreenSwitchOpen
        }

        fun setIsScreenSwitchOpen(open: Boolean) {
            isScreenSwitchOpen = open
        }

        fun getSystemCurrentLocal(): Locale? {
            return systemCurrentLocal
        }

        fun setSystemCurrentLocal(local: Locale) {
            systemCurrentLocal = local
        }

    }

    override fun onCreate() {
        super.onCreate()
        context = this
        mServerIntent = Intent(this, PraseVideoServer::class.java)
        LanguageUtils.setApplicationLanguage(this@MainApp)
        CrashHandler.getInstance().init(applicationContext)
        Log.d(TAG, "Application onCreate()")

        // A VmPolicy built with no options replaces the current VM policy with one that detects
        // nothing, so checks such as file URI exposure no longer raise.
        if (Build.VERSION.SDK_INT >= 24) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }

        // Universal Image Loader is configured once for the process: three loader threads one step
        // below normal priority, tasks taken in FIFO order, a weak-reference memory cache, and one
        // decoded size per image kept in memory.
        val config = ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(WeakMemoryCache())
                .memoryCacheSize(4 * 1024 * 1024).memoryCacheSizePercentage(13)
                .denyCacheImageMultipleSizesInMemory()
                .imageDownloader(BaseImageDownloader(context))
                .imageDecoder(BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build()
        ImageLoader.getInstance().init(config)

        // A WebView is constructed and destroyed at once, so no instance is kept after startup.
        WebView(this).destroy()

        Log.d(TAG, "Application onCreate() end")
    }

    /**
     * On API 26 and later this registers a high-importance notification channel with lights,
     * vibration and do-not-disturb bypass; earlier versions have no channels, so nothing is done
     * there.
     */
    private fun initCloudChannel(applicationContext: Context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // 通知渠道的id
            var id = "8.0up"
            // 用户可以看到的通知渠道的名字.
            val name = "notification channel"
            // 用户可以看到的通知渠道的描述
            val description = "notification description"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(id, name, importance)
            // 配置通知渠道的属性
            mChannel.setDescription(description)
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true)
            mChannel.setLightColor(Color.RED)
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true)
            mChannel.setBypassDnd(true)
            // Vibration patterns alternate off and on durations in milliseconds, starting with the
            // delay before the first vibration.
            mChannel.setVibrationPattern(longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400))

            mNotificationManager.createNotificationChannel(mChannel)

        }

    }

    /**
     * Scans the running app processes for the one whose pid matches this process and returns its
     * name, or an empty string if none matches.
     */
    private fun getCurrentProcessName(): String {
        var pid = android.os.Process.myPid()
        var processName = ""
        val manager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (process in manager.runningAppProcesses) {
            if (process.pid == pid) {
                processName = process.processName
            }
        }
        return processName
    }

    override fun onTerminate() {
        Log.d(TAG, "onTerminate")

        // Stops the service through the intent built in onCreate.
        stopService(mServerIntent)
        super.onTerminate()
    }

    /**
     * The first call opens the writable database and creates the DaoSession; the session is held
     * in the companion, so every caller in the process shares it.
     */
    fun getDaoSession(): DaoSession? {
        if (mDaoSession == null) {
            val helper = MySqlLiteOpenHelper(this, "guideir_mobileir_db", null)
            val db = helper.writableDatabase
            var mDaoMaster = DaoMaster(db)
            mDaoSession = mDaoMaster.newSession()
        }

        return mDaoSession
    }

    override fun attachBaseContext(base: Context?) {
        //保存系统选择语言
        LanguageUtils.saveSystemCurrentLanguage(base)
        // The system language is saved from the incoming base before LanguageUtils.setLocal
        // supplies the context this Application actually attaches.
        super.attachBaseContext(LanguageUtils.setLocal(base))
    }

    /**
     * The superclass is notified first, then the new system language is saved and LanguageUtils
     * reapplies the app language to the application context.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {

        //保存系统选择语言
        super.onConfigurationChanged(newConfig)
        LanguageUtils.saveSystemCurrentLanguage(applicationContext, newConfig)
        LanguageUtils.onConfigurationChanged(applicationContext)
    }
}
