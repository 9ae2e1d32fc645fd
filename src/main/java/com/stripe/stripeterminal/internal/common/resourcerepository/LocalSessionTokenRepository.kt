package com.stripe.stripeterminal.internal.common.resourcerepository

/** Keeps the session token for use while offline. */
interface LocalSessionTokenRepository
