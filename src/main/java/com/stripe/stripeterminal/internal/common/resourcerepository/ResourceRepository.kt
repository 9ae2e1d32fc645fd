package com.stripe.stripeterminal.internal.common.resourcerepository

/** Where the SDK gets and changes its backend resources. */
interface ResourceRepository
