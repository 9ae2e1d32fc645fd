package com.stripe.jvmcore.terminal.requestfactories

import com.stripe.currency.Amount
import com.stripe.proto.api.sdk.ActivateTerminalRequest
import com.stripe.proto.api.sdk.AppTransitionAnimation
import com.stripe.proto.api.sdk.CancelCollectPaymentMethodRequest
import com.stripe.proto.api.sdk.CancelConfirmInteracRefundRequest
import com.stripe.proto.api.sdk.CancelConfirmPaymentIntentRequest
import com.stripe.proto.api.sdk.CancelConfirmSetupIntentRequest
import com.stripe.proto.api.sdk.CancelPaymentIntentRequest
import com.stripe.proto.api.sdk.CancelSetupIntentPaymentMethodRequest
import com.stripe.proto.api.sdk.CancelSetupIntentRequest
import com.stripe.proto.api.sdk.CollectInteracRefundMethodRequest
import com.stripe.proto.api.sdk.CollectPaymentMethodRequest
import com.stripe.proto.api.sdk.CollectSetupIntentPaymentMethodRequest
import com.stripe.proto.api.sdk.ConfirmInteracRefundRequest
import com.stripe.proto.api.sdk.ConfirmPaymentRequest
import com.stripe.proto.api.sdk.ConfirmSetupIntentRequest
import com.stripe.proto.api.sdk.CreatePaymentIntentRequest
import com.stripe.proto.api.sdk.CreateSetupIntentRequest
import com.stripe.proto.api.sdk.DiscoverReadersRequest
import com.stripe.proto.api.sdk.GetReaderSettingsRequest
import com.stripe.proto.api.sdk.HandlePaymentIntentNextActionsRequest
import com.stripe.proto.api.sdk.OnPaymentMethodCollectedForPaymentIntentRequest
import com.stripe.proto.api.sdk.ResumeCollectPaymentMethodRequest
import com.stripe.proto.api.sdk.SetReaderSettingsRequest
import com.stripe.proto.api.sdk.SetSimulatedOfflineModeRequest
import com.stripe.proto.model.rest.PaymentIntent
import com.stripe.proto.model.rest.PaymentMethodOptions
import com.stripe.proto.model.rest.SetupIntent
import com.stripe.proto.model.sdk.AllowRedisplay
import com.stripe.proto.model.sdk.MotoConfiguration
import com.stripe.proto.model.sdk.OfflineBehavior
import com.stripe.proto.model.sdk.OfflineDetails
import com.stripe.proto.model.sdk.PaymentMethod
import com.stripe.stripeterminal.external.models.CreateConfiguration
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.ReaderSettingsParameters
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntentCancellationParameters
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.external.models.SimulatedOfflineMode
import com.stripe.stripeterminal.internal.common.extensions.toOfflineBehaviorProto
import com.stripe.terminal.activate.ActivationAuthToken
import com.stripe.proto.model.sdk.Amount as ProtoAmount
import com.stripe.proto.model.sdk.CreateConfiguration as ProtoCreateConfiguration
import com.stripe.proto.model.sdk.PaymentIntentParameters as ProtoPaymentIntentParameters
import com.stripe.proto.model.sdk.ReaderSettingsParameters as ProtoReaderSettingsParameters
import com.stripe.proto.model.sdk.RefundParameters as ProtoRefundParameters
import com.stripe.proto.model.sdk.SetupIntentCancellationParameters as ProtoSetupIntentCancellationParameters
import com.stripe.proto.model.sdk.SetupIntentParameters as ProtoSetupIntentParameters

/**
 * Builds the requests that go to the reader app, each from all of its arguments.
 */
class JackRabbitApiRequestFactory {
    fun activateTerminal(
        activationAuthToken: ActivationAuthToken,
        failIfInUse: Boolean,
        appTransitionAnimation: AppTransitionAnimation,
    ) = ActivateTerminalRequest(
        activation_auth_token = activationAuthToken.token,
        fail_if_in_use = failIfInUse,
        app_transition_animation = appTransitionAnimation,
    )

    fun discoverReaders(connectionToken: String, location: String?) =
        DiscoverReadersRequest(connection_token = connectionToken, location = location)

    fun createPaymentIntent(paymentIntentParameters: PaymentIntentParameters, createConfiguration: CreateConfiguration) =
        CreatePaymentIntentRequest(
            payment_intent_parameters = ProtoPaymentIntentParameters(
                amount = paymentIntentParameters.amount,
                currency = paymentIntentParameters.currency,
            ),
            create_configuration = createConfiguration.toProto(),
        )

    fun createSetupIntent(setupIntentParameters: SetupIntentParameters, createConfiguration: CreateConfiguration) =
        CreateSetupIntentRequest(
            setup_intent_parameters = ProtoSetupIntentParameters(customer = setupIntentParameters.customer),
            create_configuration = createConfiguration.toProto(),
        )

    fun collectPaymentMethod(
        amount: Amount,
        skipTipping: Boolean,
        manualEntry: Boolean,
        updatePaymentIntent: Boolean,
        intentId: String?,
        tipEligibleAmount: Amount?,
        computedPrioritizedProcessors: List<PaymentMethodOptions.RoutingPriority>?,
        stripeAccount: String?,
        offlineDetails: OfflineDetails?,
        enableCustomerCancellation: Boolean,
        paymentIntent: PaymentIntent?,
        requestDynamicCurrencyConversion: Boolean,
        offlineBehavior: OfflineBehavior?,
        surchargeNotice: String?,
        allowRedisplay: AllowRedisplay?,
        motoConfiguration: MotoConfiguration?,
        skipDonation: Boolean,
    ) = CollectPaymentMethodRequest(
        amount = amount.toProto(),
        skip_tipping = skipTipping,
        manual_entry = manualEntry,
        update_payment_intent = updatePaymentIntent,
        intent_id = intentId,
        tip_eligible_amount = tipEligibleAmount?.toProto(),
        computed_prioritized_processors = computedPrioritizedProcessors.orEmpty(),
        stripe_account = stripeAccount,
        offline_details = offlineDetails,
        enable_customer_cancellation = enableCustomerCancellation,
        payment_intent = paymentIntent,
        request_dynamic_currency_conversion = requestDynamicCurrencyConversion,
        offline_behavior = offlineBehavior,
        surcharge_notice = surchargeNotice,
        allow_redisplay = allowRedisplay,
        moto_configuration = motoConfiguration,
        skip_donation = skipDonation,
    )

    fun resumeCollectPaymentMethod(intentId: String, offlineDetails: OfflineDetails?) =
        ResumeCollectPaymentMethodRequest(intent_id = intentId, offline_details = offlineDetails)

    fun cancelCollectPaymentMethod() = CancelCollectPaymentMethodRequest()

    fun onPaymentMethodCollectedForPaymentIntent() = OnPaymentMethodCollectedForPaymentIntentRequest()

    fun confirmPayment(
        paymentIntentId: String?,
        clientSecret: String?,
        paymentMethod: PaymentMethod?,
        amountSurcharge: Long?,
        returnUrl: String?,
        offlineDetails: OfflineDetails?,
    ) = ConfirmPaymentRequest(
        payment_intent_id = paymentIntentId,
        client_secret = clientSecret,
        payment_method = paymentMethod,
        amount_surcharge = amountSurcharge,
        return_url = returnUrl,
        offline_details = offlineDetails,
    )

    fun handlePaymentIntentNextActions(paymentIntentId: String) =
        HandlePaymentIntentNextActionsRequest(payment_intent_id = paymentIntentId)

    fun cancelConfirmPaymentIntent() = CancelConfirmPaymentIntentRequest()

    fun cancelPaymentIntent(paymentIntentId: String, clientSecret: String?) =
        CancelPaymentIntentRequest(payment_intent_id = paymentIntentId, client_secret = clientSecret)

    fun collectSetupIntentPaymentMethod(
        setupIntentId: String?,
        enableCustomerCancellation: Boolean,
        manualEntry: Boolean,
        offlineDetails: OfflineDetails?,
        offlineBehavior: OfflineBehavior?,
        allowRedisplay: AllowRedisplay?,
        setupIntent: SetupIntent,
        motoConfiguration: MotoConfiguration?,
    ) = CollectSetupIntentPaymentMethodRequest(
        setup_intent_id = setupIntentId,
        enable_customer_cancellation = enableCustomerCancellation,
        manual_entry = manualEntry,
        offline_details = offlineDetails,
        offline_behavior = offlineBehavior,
        allow_redisplay = allowRedisplay,
        setup_intent = setupIntent,
        moto_configuration = motoConfiguration,
    )

    fun cancelSetupIntentPaymentMethod() = CancelSetupIntentPaymentMethodRequest()

    fun confirmSetupIntent(setupIntentId: String?, clientSecret: String?, offlineDetails: OfflineDetails?) =
        ConfirmSetupIntentRequest(setup_intent_id = setupIntentId, client_secret = clientSecret, offline_details = offlineDetails)

    fun cancelConfirmSetupIntent() = CancelConfirmSetupIntentRequest()

    fun cancelSetupIntent(setupIntentId: String, clientSecret: String?, params: SetupIntentCancellationParameters) =
        CancelSetupIntentRequest(
            setup_intent_id = setupIntentId,
            client_secret = clientSecret,
            params = ProtoSetupIntentCancellationParameters(cancellation_reason = params.cancellationReason),
        )

    fun collectInteracRefundMethod(
        amount: Amount,
        paymentIntentId: String?,
        chargeId: String?,
        clientSecret: String?,
        enableCustomerCancellation: Boolean,
    ) = CollectInteracRefundMethodRequest(
        amount = amount.toProto(),
        payment_intent_id = paymentIntentId,
        charge_id = chargeId,
        client_secret = clientSecret,
        enable_customer_cancellation = enableCustomerCancellation,
    )

    fun confirmInteracRefund(refundParams: RefundParameters, paymentMethod: PaymentMethod, reason: String) =
        ConfirmInteracRefundRequest(
            refund_params = ProtoRefundParameters(
                charge_id = refundParams.chargeId,
                payment_intent_id = refundParams.paymentIntentId,
                amount = refundParams.amount,
                currency = refundParams.currency,
            ),
            payment_method = paymentMethod,
            reason = reason,
        )

    fun cancelConfirmInteracRefund() = CancelConfirmInteracRefundRequest()

    fun setReaderSettings(params: ReaderSettingsParameters) =
        SetReaderSettingsRequest(params = ProtoReaderSettingsParameters(text_to_speech_enabled = params.textToSpeechEnabled))

    fun getReaderSettings() = GetReaderSettingsRequest()

    fun setSimulatedOfflineMode(readerOfflineMode: SimulatedOfflineMode) =
        SetSimulatedOfflineModeRequest(enabled = readerOfflineMode.enabled)

    private fun Amount.toProto() = ProtoAmount(amount = value, currency = currency)

    private fun CreateConfiguration.toProto() = ProtoCreateConfiguration(offline_behavior = offlineBehavior.toOfflineBehaviorProto())
}
