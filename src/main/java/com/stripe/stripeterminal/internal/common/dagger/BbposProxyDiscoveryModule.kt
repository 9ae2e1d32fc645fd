package com.stripe.stripeterminal.internal.common.dagger

import dagger.Module

/** Discovery of BBPOS readers through the proxy; the graph takes nothing from it yet. */
@Module
object BbposProxyDiscoveryModule
