package com.stripe.stripeterminal.external.models

data class CreateConfiguration(val offlineBehavior: OfflineBehavior)
