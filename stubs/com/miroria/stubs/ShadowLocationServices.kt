// Stand-in for the device's location: Play services' fused location client fails under Robolectric.
// This Robolectric shadow hands the app a client whose current location is the position set in the
// system properties miroria.lat / miroria.lng (default: central Urla), as a device's fix would be.
package com.miroria.stubs

import android.content.Context
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Proxy

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(@Suppress("UNUSED_PARAMETER") context: Context): FusedLocationProviderClient =
            Proxy.newProxyInstance(
                FusedLocationProviderClient::class.java.classLoader,
                arrayOf(FusedLocationProviderClient::class.java),
            ) { _, method, _ ->
                when (method.name) {
                    "getCurrentLocation", "getLastLocation" -> Tasks.forResult(position())
                    else -> throw UnsupportedOperationException(method.name)
                }
            } as FusedLocationProviderClient

        private fun position() = Location("fused").apply {
            latitude = System.getProperty("miroria.lat", "38.3228").toDouble()
            longitude = System.getProperty("miroria.lng", "26.7650").toDouble()
            accuracy = 20f
            time = System.currentTimeMillis()
        }
    }
}
