package permissions.dispatcher

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process

/**
 * Stand-in for PermissionUtils of the served permissionsdispatcher 4.9.2 AAR, whose class needs
 * AndroidX (missing here, the app uses the support library). Written from the checks that
 * RealTimeVideoActivityPermissionsDispatcher makes, on the framework's own permission calls. The
 * annotations and PermissionRequest come from the served permissionsdispatcher-annotation jar.
 */
object PermissionUtils {

    /** True when every result is PERMISSION_GRANTED (and there is at least one). */
    @JvmStatic
    fun verifyPermissions(vararg grantResults: Int): Boolean {
        return grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }

    /** True when the app holds every one of permissions. */
    @JvmStatic
    fun hasSelfPermissions(context: Context, vararg permissions: String): Boolean {
        return permissions.all {
            context.checkPermission(it, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
        }
    }

    /** True when the system advises explaining at least one of permissions before asking. */
    @JvmStatic
    fun shouldShowRequestPermissionRationale(activity: Activity, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        return permissions.any { activity.shouldShowRequestPermissionRationale(it) }
    }
}
