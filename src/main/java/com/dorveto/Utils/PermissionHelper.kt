/*
 * Picks which storage-related permissions to request and to check, based on the running Android
 * API level.
 */
package com.dorveto.Utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object PermissionHelper {

    /**
     * On API 33 and above, either image or video access counts as granted.
     * READ_MEDIA_VISUAL_USER_SELECTED, which getStoragePermissions adds on API 34 and above, is
     * not checked here. Below 33, only read access to external storage is checked, even where
     * write access is also requested.
     */
    fun hasStoragePermission(c: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+
            ContextCompat.checkSelfPermission(c, Manifest.permission.READ_MEDIA_IMAGES) ==
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(c, Manifest.permission.READ_MEDIA_VIDEO) ==
                    PackageManager.PERMISSION_GRANTED
        } else {
            // Android <13
            ContextCompat.checkSelfPermission(c, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The branches run from the newest API level down, so the first matching floor wins. API 34 or
     * higher returns three permissions, API 33 returns two, API 30 to 32 return one, and API 29 or
     * lower return both write and read external storage.
     */
    fun getStoragePermissions(): List<String> {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                // Android 14+ (API 34) → add partial media permission too
                listOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                )
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                // Android 13 (API 33)
                listOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                )
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                // Android 11–12 (API 30–32)
                listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            else -> {
                // Android 10 and below
                listOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
        }
    }
}
