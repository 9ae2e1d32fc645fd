package com.stripe.stripeterminal.internal.common.resourcerepository

import com.stripe.activate.ReaderActivationInfoProvider
import com.stripe.jvmcore.logging.HealthLogger
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.logwriter.LogWriter
import com.stripe.offlinemode.helpers.OfflineConfigHelper
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.offline.DiscreteScope
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.offline.OfflineDomain
import com.stripe.stripeterminal.internal.common.ActiveConnectionTypeProvider
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.api.ApiClient
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory
import com.stripe.stripeterminal.internal.common.tokenrepositories.ConnectionTokenRepository
import com.stripe.transaction.ChargeAttemptManager
import com.stripe.transaction.TransactionRepository
import kotlinx.coroutines.CoroutineDispatcher

/** Gets the resources straight from the backend while online. */
class OnlineDirectResourceRepository(
    private val apiClient: ApiClient,
    private val chargeAttemptManager: ChargeAttemptManager,
    private val statusManager: TerminalStatusManager,
    private val transactionRepository: TransactionRepository,
    private val connectionTokenRepository: ConnectionTokenRepository,
    private val apiRequestFactory: ApiRequestFactory,
    private val offlineConfigHelper: OfflineConfigHelper,
    private val offlineDiscreteLogger: HealthLogger<OfflineDomain, OfflineDomain.Builder, DiscreteScope, DiscreteScope.Builder>,
    private val logWriter: LogWriter,
    private val dispatcher: CoroutineDispatcher,
    private val readerActivationInfoProvider: ReaderActivationInfoProvider,
    private val activeConnectionTypeProvider: ActiveConnectionTypeProvider,
    private val loggerFactory: LoggerFactory,
)
