package com.stripe.loggingmodels

/**
 * The kind of event an application-trace logger records: one call into the SDK.
 */
class ApplicationTrace

/**
 * How an [ApplicationTrace] ended.
 */
class ApplicationTraceResult
