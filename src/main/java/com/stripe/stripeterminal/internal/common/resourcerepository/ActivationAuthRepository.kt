package com.stripe.stripeterminal.internal.common.resourcerepository

/** Gives what a reader activation authenticates with. */
interface ActivationAuthRepository
