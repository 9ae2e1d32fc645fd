package com.stripe.stripeterminal.dagger

import com.stripe.stripeterminal.internal.common.resourcerepository.AndroidLocalSessionTokenRepository
import com.stripe.stripeterminal.internal.common.resourcerepository.DefaultActivationAuthRepository
import com.stripe.stripeterminal.internal.common.resourcerepository.ProxyResourceRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class SdkComponentTest {
    @Test
    fun givesOneProxyResourceRepositoryWithItsSessionTokenCipher() {
        val component = DaggerSdkComponent.create()
        val repository = component.resourceRepository() as ProxyResourceRepository
        assertSame(repository, component.resourceRepository())

        val auth = repository.remote.activationAuthRepository as DefaultActivationAuthRepository
        val local = auth.localSessionTokenRepository as AndroidLocalSessionTokenRepository
        assertEquals("AES/GCM/NoPadding", local.localSessionTokenCipher.cipher.algorithm)
        assertEquals("AES", local.localSessionTokenCipher.key.algorithm)
    }
}
