package com.stripe.hardware.installments

/**
 * How an installment plan splits a payment.
 */
enum class InstallmentPlanType {
    FIXED_COUNT,
    REVOLVING,
}
