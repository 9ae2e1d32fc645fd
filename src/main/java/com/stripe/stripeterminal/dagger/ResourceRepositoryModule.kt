/*
 * Wires the resource-repository layer into the Dagger graph as singletons. ResourceRepository
 * resolves to ProxyResourceRepository, which is given the direct router and
 * RemoteReaderResourceRepository. The remote repository depends on ActivationAuthRepository, which
 * combines the connection-token repository with the encrypted local session-token repository built
 * here. Because every provider is @Singleton, all consumers in one component share the same
 * instances. For that reason, the session-token cipher and key are fixed the first time that
 * repository is requested.
 */
package com.stripe.stripeterminal.dagger

import com.stripe.activate.ReaderActivationInfoProvider
import com.stripe.jvmcore.dagger.IO
import com.stripe.jvmcore.logging.HealthLogger
import com.stripe.jvmcore.offlinemode.storage.OfflineKeyValueStore
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.logwriter.LogWriter
import com.stripe.offlinemode.cipher.LocalSessionTokenCipher
import com.stripe.offlinemode.cipher.OfflineAesKeyProvider
import com.stripe.offlinemode.cipher.OfflineCipherProvider
import com.stripe.offlinemode.helpers.OfflineConfigHelper
import com.stripe.offlinemode.simoffline.SimulatedOfflineModeRepository
import com.stripe.offlinemode.storage.OfflineDatabase
import com.stripe.offlinemode.storage.OfflineDatabaseProvider
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.offline.DiscreteScope
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.offline.OfflineDomain
import com.stripe.stripeterminal.internal.common.ActiveConnectionTypeProvider
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.api.ApiClient
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.ProxyRemoteReaderController
import com.stripe.stripeterminal.internal.common.resourcerepository.ActivationAuthRepository
import com.stripe.stripeterminal.internal.common.resourcerepository.AndroidLocalSessionTokenRepository
import com.stripe.stripeterminal.internal.common.resourcerepository.DefaultActivationAuthRepository
import com.stripe.stripeterminal.internal.common.resourcerepository.DirectResourceRepositoryRouter
import com.stripe.stripeterminal.internal.common.resourcerepository.LocalSessionTokenRepository
import com.stripe.stripeterminal.internal.common.resourcerepository.OnlineDirectResourceRepository
import com.stripe.stripeterminal.internal.common.resourcerepository.ProxyResourceRepository
import com.stripe.stripeterminal.internal.common.resourcerepository.RemoteReaderResourceRepository
import com.stripe.stripeterminal.internal.common.resourcerepository.ResourceRepository
import com.stripe.stripeterminal.internal.common.tokenrepositories.ConnectionTokenRepository
import com.stripe.transaction.ChargeAttemptManager
import com.stripe.transaction.TransactionRepository
import dagger.Binds
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher

@Module(includes = [ResourceRepositoryModule.Bindings::class])
internal object ResourceRepositoryModule {

    @Provides
    @Singleton
    fun provideProxyResourceRepository(
        remoteReaderResourceRepository: RemoteReaderResourceRepository,
        directResourceRepository: DirectResourceRepositoryRouter,
    ): ProxyResourceRepository {
        return ProxyResourceRepository(directResourceRepository, remoteReaderResourceRepository)
    }

    @Provides
    @Singleton
    fun provideRemoteReaderResourceRepository(
        proxyRemoteReaderController: ProxyRemoteReaderController,
        activationAuthRepository: ActivationAuthRepository,
        loggerFactory: LoggerFactory,
    ): RemoteReaderResourceRepository {
        return RemoteReaderResourceRepository(
            proxyRemoteReaderController,
            activationAuthRepository,
            loggerFactory,
        )
    }

    @Provides
    @Singleton
    fun provideOnlineDirectResourceRepository(
        apiClient: ApiClient,
        chargeAttemptManager: ChargeAttemptManager,
        statusManager: TerminalStatusManager,
        transactionRepository: TransactionRepository,
        connectionTokenRepository: ConnectionTokenRepository,
        apiRequestFactory: ApiRequestFactory,
        offlineConfigHelper: OfflineConfigHelper,
        offlineDiscreteLogger: HealthLogger<OfflineDomain, OfflineDomain.Builder, DiscreteScope, DiscreteScope.Builder>,
        logWriter: LogWriter,
        @IO dispatcher: CoroutineDispatcher,
        readerActivationInfoProvider: ReaderActivationInfoProvider,
        activeConnectionTypeProvider: ActiveConnectionTypeProvider,
        loggerFactory: LoggerFactory,
    ): OnlineDirectResourceRepository {
        return OnlineDirectResourceRepository(
            apiClient,
            chargeAttemptManager,
            statusManager,
            transactionRepository,
            connectionTokenRepository,
            apiRequestFactory,
            offlineConfigHelper,
            offlineDiscreteLogger,
            logWriter,
            dispatcher,
            readerActivationInfoProvider,
            activeConnectionTypeProvider,
            loggerFactory,
        )
    }

    @Provides
    @Singleton
    fun provideLocalSessionTokenRepository(
        offlineDatabaseProvider: OfflineDatabaseProvider,
        cipherProvider: OfflineCipherProvider,
        keyProvider: OfflineAesKeyProvider,
        offlineKeyValueStore: OfflineKeyValueStore,
        loggerFactory: LoggerFactory,
    ): LocalSessionTokenRepository {
        // The database is obtained through a delegated local property, so the provider's getValue
        // runs when offlineDatabase is read below, within this provider call.
        val offlineDatabase: OfflineDatabase by offlineDatabaseProvider
        // The cipher and the AES key are each fetched once here and wrapped in a single
        // LocalSessionTokenCipher. The singleton repository then keeps these same objects for its
        // whole lifetime.
        val cipher = cipherProvider.get()
        val aesKey = keyProvider.get()

        // The repository receives only the session-token DAO rather than the whole database, plus
        // a logger created for the AndroidLocalSessionTokenRepository class.
        return AndroidLocalSessionTokenRepository(
            offlineDatabase = offlineDatabase.localSessionTokenDao(),
            localSessionTokenCipher = LocalSessionTokenCipher(cipher, aesKey),
            offlineKeyValueStore = offlineKeyValueStore,
            logger = loggerFactory.create(AndroidLocalSessionTokenRepository::class),
        )
    }

    @Provides
    @Singleton
    fun provideActivationAuthRepository(
        connectionTokenRepository: ConnectionTokenRepository,
        localSessionTokenRepository: LocalSessionTokenRepository,
        simulatedOfflineModeRepository: SimulatedOfflineModeRepository,
        loggerFactory: LoggerFactory,
    ): ActivationAuthRepository {
        // useOfflineModeFlow is passed as a lambda, so activationAuthOfflineMode() is called each
        // time the repository invokes it rather than once while this provider runs.
        return DefaultActivationAuthRepository(
            connectionTokenRepository = connectionTokenRepository,
            localSessionTokenRepository = localSessionTokenRepository,
            useOfflineModeFlow = { simulatedOfflineModeRepository.activationAuthOfflineMode() },
            loggerFactory = loggerFactory,
        )
    }

    @Module
    interface Bindings {

        /**
         * Every request for ResourceRepository receives the singleton ProxyResourceRepository;
         * this binding creates no separate instance.
         */
        @Binds
        fun bindResourceRepository(proxyResourceRepository: ProxyResourceRepository): ResourceRepository
    }
}
