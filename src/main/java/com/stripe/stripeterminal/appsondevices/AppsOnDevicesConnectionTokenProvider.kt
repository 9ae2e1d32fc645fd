package com.stripe.stripeterminal.appsondevices

/**
 * A sentinel: its class stands for "the connection token comes from the reader app" where the SDK
 * asks which connection token provider to use in handoff mode.
 */
class AppsOnDevicesConnectionTokenProvider
