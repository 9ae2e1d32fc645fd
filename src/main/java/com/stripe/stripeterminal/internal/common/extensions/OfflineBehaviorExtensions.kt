package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.stripeterminal.external.models.OfflineBehavior
import com.stripe.proto.model.sdk.OfflineBehavior as ProtoOfflineBehavior

internal fun OfflineBehavior.toOfflineBehaviorProto(): ProtoOfflineBehavior = ProtoOfflineBehavior.valueOf(name)
