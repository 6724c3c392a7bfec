// Stand-in for permissions.dispatcher.PermissionUtils of the PermissionsDispatcher library
// (com.github.permissions-dispatcher:permissionsdispatcher). The served 4.9.2 build needs AndroidX
// (androidx.core, androidx.collection), which the support-library app does not have; this one
// does the same checks with the support library. Only the members the app calls.
package permissions.dispatcher

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

object PermissionUtils {

    /** True when there is at least one result and every result is a grant. */
    @JvmStatic
    fun verifyPermissions(vararg grantResults: Int): Boolean =
            grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    /** True when the context holds every one of the permissions. */
    @JvmStatic
    fun hasSelfPermissions(context: Context, vararg permissions: String): Boolean =
            permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** True when the system advises explaining at least one of the permissions before asking. */
    @JvmStatic
    fun shouldShowRequestPermissionRationale(activity: Activity, vararg permissions: String): Boolean =
            permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
}
