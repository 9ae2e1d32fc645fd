package com.stripe.loggingmodels

import javax.inject.Inject

/**
 * Records the health of the SDK's components; the handoff module receives it from the SDK's graph.
 */
class ComponentHealthLogger @Inject constructor()
