package com.stripe.stripeterminal.internal.common.api

import javax.inject.Inject

/**
 * Builds the SDK's requests to the Stripe API; the handoff module receives it from the SDK's graph.
 */
class ApiRequestFactory @Inject constructor()
