package com.stripe.kmpcore.jackrabbitclient.models

/**
 * The forms to show for collecting inputs (not offered by every reader).
 */
class KmpCollectInputsParameters
