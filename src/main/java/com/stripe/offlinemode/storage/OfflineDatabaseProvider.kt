package com.stripe.offlinemode.storage

import javax.inject.Inject
import kotlin.reflect.KProperty

/** Gives the [OfflineDatabase]; read it with `by`. */
class OfflineDatabaseProvider @Inject constructor() {
    private val offlineDatabase = OfflineDatabase()

    operator fun getValue(thisRef: Any?, property: KProperty<*>): OfflineDatabase = offlineDatabase
}
