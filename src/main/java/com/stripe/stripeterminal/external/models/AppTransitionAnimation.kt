package com.stripe.stripeterminal.external.models

/**
 * How the reader app's screen comes in and goes out.
 */
sealed class AppTransitionAnimation {
    object SystemDefault : AppTransitionAnimation()

    data class Preset(val preset: AppTransitionPreset) : AppTransitionAnimation()

    /**
     * Animation resources of this app; an id of 0 means none.
     */
    data class Custom(val enterAnim: Int, val exitAnim: Int) : AppTransitionAnimation()
}

enum class AppTransitionPreset {
    SLIDE_FROM_BOTTOM,
}
