package com.stripe.stripeterminal.dagger

import com.stripe.jvmcore.dagger.IO
import com.stripe.stripeterminal.internal.common.resourcerepository.ResourceRepository
import dagger.Component
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The SDK's own graph. */
@Singleton
@Component(modules = [ResourceRepositoryModule::class, SdkBuildVariantModule::class, DispatchersModule::class])
internal interface SdkComponent {
    fun resourceRepository(): ResourceRepository
}

@Module
internal object DispatchersModule {
    @Provides
    @IO
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
