package com.stripe.jvmcore.environment.dagger

import dagger.Module

/** The production environment; the graph takes nothing from it yet. */
@Module
object ProdEnvironmentModule
