/*
 * Converts the public AppTransitionAnimation model into its proto form. SystemDefault maps
 * straight to the system-default proto. Preset and Custom both go through customProtoOrFallback,
 * which sends the app's package name along with the entry names of the enter and exit resource
 * ids. If a resource id cannot be resolved, a debuggable app gets the exception rethrown, while
 * any other app logs a warning and gets the system-default proto instead.
 */
package com.stripe.stripeterminal.appsondevices.extensions

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Resources
import com.stripe.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.stripeterminal.external.models.AppTransitionAnimation
import com.stripe.proto.api.sdk.AppTransitionAnimation as ProtoTerminalAppTransitionAnimation

/**
 * A Preset is first reduced to its enter and exit resource ids, so it follows the same
 * resolve-or-fallback path as Custom.
 */
internal fun AppTransitionAnimation.toProto(
    context: Context,
    logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>,
): ProtoTerminalAppTransitionAnimation =
    when (this) {
        is AppTransitionAnimation.SystemDefault -> systemDefaultProto()
        is AppTransitionAnimation.Preset -> customProtoOrFallback(
            context,
            logger,
            preset.enterAnim,
            preset.exitAnim,
        )
        is AppTransitionAnimation.Custom -> customProtoOrFallback(context, logger, enterAnim, exitAnim)
    }

private fun customProtoOrFallback(
    context: Context,
    logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>,
    enterAnim: Int,
    exitAnim: Int,
): ProtoTerminalAppTransitionAnimation =
    try {
        // Both ids are resolved inside one try, so if either lookup fails, the whole custom
        // animation is dropped, not just that side.
        ProtoTerminalAppTransitionAnimation(
            custom = ProtoTerminalAppTransitionAnimation.Custom(
                packageName = context.packageName,
                enterAnim = enterAnim.toResName(context),
                exitAnim = exitAnim.toResName(context),
            ),
        )
    } catch (e: Resources.NotFoundException) {
        // Masking the flags with FLAG_DEBUGGABLE gives a nonzero value only when the manifest
        // marks the app as debuggable.
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            // In debug builds, surface the configuration bug so the integrator notices.
            throw e
        }
        // In release builds, log and fall back to system default rather than throw.
        logger.w(
            "Failed to resolve animation resource; falling back to system default",
            "enterAnim" to enterAnim,
            "exitAnim" to exitAnim,
        )
        systemDefaultProto()
    }

// A resource id of 0 means no animation and maps to an empty name.
private fun Int.toResName(context: Context): String = if (this == 0) "" else context.resources.getResourceEntryName(this)

private fun systemDefaultProto(): ProtoTerminalAppTransitionAnimation =
    ProtoTerminalAppTransitionAnimation(
        systemDefault = ProtoTerminalAppTransitionAnimation.SystemDefault(),
    )
