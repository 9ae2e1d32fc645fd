package com.stripe.stripeterminal.internal.common.makers

import com.stripe.proto.model.rest.PaymentIntent
import com.stripe.proto.model.sdk.PaymentMethod
import com.stripe.stripeterminal.internal.models.PaymentMethodData

internal object PaymentMethodDataMaker {
    /**
     * The data of a payment method that an in-person reader collected, with the intent it updated.
     */
    fun newIpData(paymentMethod: PaymentMethod, paymentIntent: PaymentIntent?): PaymentMethodData =
        PaymentMethodData(ipPaymentMethod = paymentMethod, nonCardPaymentMethod = null, paymentIntent = paymentIntent)
}
