package com.stripe.core.bbpos.dagger

import dagger.Module

/** The default BBPOS device controller; the graph takes nothing from it yet. */
@Module
object BbposDefaultDeviceControllerModule
