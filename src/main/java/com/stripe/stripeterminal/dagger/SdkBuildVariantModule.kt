/*
 * Pulls NoopTransactionListenerModule, ProdEnvironmentModule, BbposProxyDiscoveryModule and
 * BbposDefaultDeviceControllerModule into the graph through a single module. The class has no
 * members, so its includes list is all it contributes.
 */
package com.stripe.stripeterminal.dagger

import com.stripe.core.bbpos.dagger.BbposDefaultDeviceControllerModule
import com.stripe.jvmcore.environment.dagger.ProdEnvironmentModule
import com.stripe.paymentcollection.dagger.NoopTransactionListenerModule
import com.stripe.stripeterminal.internal.common.dagger.BbposProxyDiscoveryModule
import dagger.Module

/** Dependencies specific to this SDK build variant. */
@Module(
    includes = [
        NoopTransactionListenerModule::class,
        ProdEnvironmentModule::class,
        BbposProxyDiscoveryModule::class,
        BbposDefaultDeviceControllerModule::class,
    ],
)
class SdkBuildVariantModule
