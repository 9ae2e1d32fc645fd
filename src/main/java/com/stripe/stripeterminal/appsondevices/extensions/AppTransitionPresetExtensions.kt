/*
 * Maps each AppTransitionPreset to the pair of animation resource ids bundled with this SDK.
 */
package com.stripe.stripeterminal.appsondevices.extensions

import com.stripe.stripeterminal.appsondevices.R
import com.stripe.stripeterminal.external.models.AppTransitionPreset

/**
 * The when has no else branch, so a new preset added to the enum fails to compile until both
 * getters map it.
 */
internal val AppTransitionPreset.enterAnim: Int get() =
    when (this) {
        AppTransitionPreset.SLIDE_FROM_BOTTOM -> R.anim.stripe_terminal_reader_transition_slide_from_bottom_enter
    }

internal val AppTransitionPreset.exitAnim: Int get() =
    when (this) {
        AppTransitionPreset.SLIDE_FROM_BOTTOM -> R.anim.stripe_terminal_reader_transition_slide_from_bottom_exit
    }
