package com.stripe.offlinemode.cipher

import javax.crypto.Cipher
import javax.crypto.SecretKey

/** Encrypts the local session tokens with [cipher] under [key]. */
class LocalSessionTokenCipher(
    internal val cipher: Cipher,
    internal val key: SecretKey,
)
