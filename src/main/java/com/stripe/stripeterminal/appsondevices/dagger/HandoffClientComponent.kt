package com.stripe.stripeterminal.appsondevices.dagger

import com.stripe.stripeterminal.appsondevices.DefaultHandoffConnectionTokenProvider
import com.stripe.stripeterminal.appsondevices.HandoffReaderController
import dagger.Component
import javax.inject.Singleton

/**
 * The handoff graph: one controller and one connection token provider per component.
 */
@Singleton
@Component(modules = [HandoffClientModule::class])
internal interface HandoffClientComponent {
    val handoffReaderController: HandoffReaderController
    val handoffConnectionTokenProvider: DefaultHandoffConnectionTokenProvider
}
