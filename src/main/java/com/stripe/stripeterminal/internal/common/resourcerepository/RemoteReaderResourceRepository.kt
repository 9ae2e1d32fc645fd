package com.stripe.stripeterminal.internal.common.resourcerepository

import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.ProxyRemoteReaderController

/** Gets the resources through the connected remote reader. */
class RemoteReaderResourceRepository(
    private val proxyRemoteReaderController: ProxyRemoteReaderController,
    internal val activationAuthRepository: ActivationAuthRepository,
    private val loggerFactory: LoggerFactory,
)
