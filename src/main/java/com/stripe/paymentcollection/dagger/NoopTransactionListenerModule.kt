package com.stripe.paymentcollection.dagger

import dagger.Module

/** The no-op transaction listener of this build variant; the graph takes nothing from it yet. */
@Module
object NoopTransactionListenerModule
