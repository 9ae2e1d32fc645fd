package com.stripe.offlinemode.cipher

import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.inject.Inject

/** Gives a new AES key for the offline data. */
class OfflineAesKeyProvider @Inject constructor() {
    fun get(): SecretKey = KeyGenerator.getInstance("AES").generateKey()
}
