package com.stripe.kmpcore.jackrabbitclient.models

/**
 * What the customer entered for a [KmpCollectInputsParameters] request.
 */
class KmpCollectInputsResult
