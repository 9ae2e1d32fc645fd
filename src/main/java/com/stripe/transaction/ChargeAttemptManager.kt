package com.stripe.transaction

import javax.inject.Inject

/** Keeps track of the attempts to charge a payment. */
class ChargeAttemptManager @Inject constructor()
