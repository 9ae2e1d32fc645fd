package com.stripe.stripeterminal.appsondevices

import android.os.IBinder
import com.stripe.core.aidlrpc.AidlServers
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Makes [service] the binder that a bindService to the reader app's service connects to, at once. */
fun registerReaderService(service: IBinder) {
    val application = shadowOf(RuntimeEnvironment.getApplication())
    application.setComponentNameAndServiceForBindService(AidlServers.Reader.component, service)
    application.setBindServiceCallsOnServiceConnectedDirectly(true)
}
