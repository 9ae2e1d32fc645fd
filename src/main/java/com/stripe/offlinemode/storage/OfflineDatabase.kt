package com.stripe.offlinemode.storage

/** The database of offline mode. */
class OfflineDatabase {
    private val localSessionTokenDao = LocalSessionTokenDao()

    fun localSessionTokenDao(): LocalSessionTokenDao = localSessionTokenDao
}
