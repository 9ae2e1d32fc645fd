package com.stripe.jvmcore.dagger

import javax.inject.Qualifier

/** Marks the CoroutineDispatcher that runs blocking IO. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IO
