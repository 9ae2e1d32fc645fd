package com.stripe.stripeterminal.appsondevices

/**
 * The connection token provider of handoff mode, given by the handoff component.
 */
class DefaultHandoffConnectionTokenProvider
