/*
 * Holds an installment plan type, with an optional count and interval.
 */
package com.stripe.hardware.installments

data class InstallmentPlan(
    val type: InstallmentPlanType,
    val count: Int?,
    val interval: InstallmentPlanInterval?
)
