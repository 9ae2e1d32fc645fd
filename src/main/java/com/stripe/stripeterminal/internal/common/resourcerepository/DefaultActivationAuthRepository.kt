package com.stripe.stripeterminal.internal.common.resourcerepository

import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.stripeterminal.internal.common.tokenrepositories.ConnectionTokenRepository
import kotlinx.coroutines.flow.Flow

/**
 * Authenticates activation with the connection token, or with the local session token while
 * [useOfflineModeFlow] says offline.
 */
class DefaultActivationAuthRepository(
    private val connectionTokenRepository: ConnectionTokenRepository,
    internal val localSessionTokenRepository: LocalSessionTokenRepository,
    private val useOfflineModeFlow: () -> Flow<Boolean>,
    private val loggerFactory: LoggerFactory,
) : ActivationAuthRepository
