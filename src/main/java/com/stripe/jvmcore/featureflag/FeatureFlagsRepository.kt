package com.stripe.jvmcore.featureflag

import com.stripe.proto.api.sdk.FetchReaderConfigResponse
import com.stripe.proto.model.config.ReaderFeatureFlags
import javax.inject.Inject

/**
 * Keeps the feature flags that the connected reader reported.
 */
class FeatureFlagsRepository @Inject constructor() {
    @Volatile
    var readerFeatureFlags: ReaderFeatureFlags? = null
        private set

    /** Takes the flags from the reader's config; a config without flags keeps the stored ones. */
    fun updateFromReaderConfig(response: FetchReaderConfigResponse) {
        response.reader_feature_flags?.let { putFeatureFlags(it) }
    }

    fun putFeatureFlags(flags: ReaderFeatureFlags) {
        readerFeatureFlags = flags
    }
}
