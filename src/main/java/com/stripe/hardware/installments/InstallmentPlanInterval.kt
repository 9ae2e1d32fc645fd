package com.stripe.hardware.installments

/**
 * How often an installment falls due.
 */
enum class InstallmentPlanInterval {
    MONTH,
}
