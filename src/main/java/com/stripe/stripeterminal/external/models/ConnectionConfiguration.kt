package com.stripe.stripeterminal.external.models

/**
 * How to connect to a reader. [failIfInUse] refuses a reader that another app is using.
 */
abstract class ConnectionConfiguration(val failIfInUse: Boolean) {
    /**
     * Connects to the reader app on this device; [appTransitionAnimation] is how its screen comes
     * in and goes out.
     */
    class AppsOnDevicesConnectionConfiguration(
        failIfInUse: Boolean,
        val appTransitionAnimation: AppTransitionAnimation,
    ) : ConnectionConfiguration(failIfInUse)
}
