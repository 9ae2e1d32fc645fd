package com.stripe.jvmcore.logging

import javax.inject.Inject

/**
 * Logs the health of one domain [D] (built with [DB]) in scopes [S] (built with [SB]).
 */
class HealthLogger<D, DB, S, SB> @Inject constructor()
