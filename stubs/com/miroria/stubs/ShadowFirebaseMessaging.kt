// Stand-in for the push service: under Robolectric there are no Play services or Google servers, so
// FirebaseMessaging.getToken() never succeeds. This Robolectric shadow hands out a device token, as the
// push service does on a device, so that the app's own token listener runs.
package com.miroria.stubs

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.UUID

@Implements(FirebaseMessaging::class)
class ShadowFirebaseMessaging {
    @Implementation
    fun getToken(): Task<String> = Tasks.forResult(deviceToken)

    companion object {
        /** One token per run of the app, as a fresh install gets. */
        @JvmStatic
        var deviceToken: String = "push-" + UUID.randomUUID()
    }
}
