package com.stripe.stripeterminal.internal.common.tokenrepositories

import javax.inject.Inject

/** Keeps the connection token the SDK authenticates with. */
class ConnectionTokenRepository @Inject constructor()
