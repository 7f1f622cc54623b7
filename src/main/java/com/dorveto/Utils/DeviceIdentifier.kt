/*
 * Builds a device id by hashing the Wi-Fi MAC string and then the Android ID with SHA-256, and
 * turns the result into a name-based UUID string.
 */
package com.dorveto.Utils

import android.content.Context
import android.net.wifi.WifiManager
import android.provider.Settings
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.UUID

object DeviceIdentifier {
    fun getDeviceId(context: Context): String {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // A null value falls back to a fixed string, so hashing still goes ahead.
        val mac = wm.connectionInfo.macAddress ?: "000000000000"
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "0000000000000000"

        val digest = MessageDigest.getInstance("SHA-256")
        digest.reset()
        digest.update(mac.toByteArray(Charset.forName("UTF-8")))
        digest.update(androidId.toByteArray(Charset.forName("UTF-8")))

        val hashBytes = digest.digest()
        // nameUUIDFromBytes hashes the 32 digest bytes again with MD5 to make a version 3 UUID.
        val uuidStr = UUID.nameUUIDFromBytes(hashBytes)
        return uuidStr.toString().lowercase()
    }
}
