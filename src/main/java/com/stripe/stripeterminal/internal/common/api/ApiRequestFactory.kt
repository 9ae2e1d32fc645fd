package com.stripe.stripeterminal.internal.common.api

import javax.inject.Inject

/** Builds the requests the SDK sends to the backend. */
class ApiRequestFactory @Inject constructor()
