package com.stripe.core.aidlrpc

import android.content.ComponentName

/**
 * The apps whose binder services the SDK binds to, each named by the [component] to bind.
 */
sealed class AidlServers(val component: ComponentName) {
    /** The reader app's service. */
    data object Reader : AidlServers(ComponentName("com.stripe.readerapp", "com.stripe.readerapp.ReaderService"))
}
