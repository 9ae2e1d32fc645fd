package com.stripe.stripeterminal.internal.common.api

import javax.inject.Inject

/** Sends the SDK's requests to the backend. */
class ApiClient @Inject constructor()
