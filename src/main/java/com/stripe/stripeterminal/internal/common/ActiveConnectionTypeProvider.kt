package com.stripe.stripeterminal.internal.common

import javax.inject.Inject

/** Tells which kind of reader connection is active. */
class ActiveConnectionTypeProvider @Inject constructor()
