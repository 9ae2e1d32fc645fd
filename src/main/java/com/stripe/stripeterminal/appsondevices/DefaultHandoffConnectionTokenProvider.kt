package com.stripe.stripeterminal.appsondevices

import javax.inject.Inject

/**
 * The connection token provider of handoff mode, given by the handoff component.
 */
class DefaultHandoffConnectionTokenProvider @Inject constructor()
