package com.stripe.jvmcore.offlinemode.storage

import javax.inject.Inject

/** Keeps offline-mode values by key. */
class OfflineKeyValueStore @Inject constructor()
