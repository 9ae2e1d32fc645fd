package com.stripe.offlinemode.cipher

import javax.crypto.Cipher
import javax.inject.Inject

/** Gives a new cipher for the offline data. */
class OfflineCipherProvider @Inject constructor() {
    fun get(): Cipher = Cipher.getInstance("AES/GCM/NoPadding")
}
