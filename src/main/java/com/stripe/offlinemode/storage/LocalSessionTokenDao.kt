package com.stripe.offlinemode.storage

/** Access to the local session tokens in the [OfflineDatabase]. */
class LocalSessionTokenDao
