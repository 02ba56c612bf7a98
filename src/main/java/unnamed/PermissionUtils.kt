/*
 * A Context check that is true when a permission is not granted; Java calls
 * PermissionUtils.lacksPermission(context, permission).
 */
@file:JvmName("PermissionUtils")

package unnamed

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

fun Context.lacksPermission(permission: String) =
    ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
