package com.stripe.stripeterminal.internal.common.proto

import com.stripe.proto.api.sdk.DeclineError
import com.stripe.proto.api.sdk.GetReaderSettingsResponse
import com.stripe.proto.api.sdk.QueryCollectDataResponse
import com.stripe.proto.api.sdk.SetReaderSettingsResponse
import com.stripe.stripeterminal.external.models.AllowRedisplay
import com.stripe.stripeterminal.external.models.MotoConfiguration
import com.stripe.stripeterminal.external.models.OfflineDetails
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentStatus
import com.stripe.stripeterminal.external.models.ReaderSettings
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentOfflineDetails
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.extensions.missingResultException
import com.stripe.stripeterminal.internal.common.extensions.toTerminalException
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.RemoteReaderController.CollectedDataResult
import com.stripe.proto.model.rest.PaymentIntent as ProtoPaymentIntent
import com.stripe.proto.model.rest.SetupIntent as ProtoSetupIntent
import com.stripe.proto.model.sdk.AllowRedisplay as ProtoAllowRedisplay
import com.stripe.proto.model.sdk.MotoConfiguration as ProtoMotoConfiguration
import com.stripe.proto.model.sdk.OfflineDetails as ProtoOfflineDetails
import com.stripe.proto.model.sdk.ReaderSettings as ProtoReaderSettings

/**
 * Converts between the SDK's models and the messages that the reader app sends and takes.
 */
internal object ProtoConverter {
    /**
     * The intent as the reader reports it; payment method data and offline details are the SDK's
     * own and start empty.
     */
    fun toSdkPaymentIntent(paymentIntent: ProtoPaymentIntent): PaymentIntent =
        PaymentIntent(
            id = paymentIntent.id,
            amount = paymentIntent.amount,
            currency = paymentIntent.currency,
            status = PaymentIntentStatus.entries.firstOrNull { it.name.equals(paymentIntent.status, ignoreCase = true) },
            clientSecret = paymentIntent.client_secret,
            paymentMethodData = null,
            offlineDetails = null,
        )

    fun toSdkSetupIntent(setupIntent: ProtoSetupIntent): SetupIntent =
        SetupIntent(id = setupIntent.id, clientSecret = setupIntent.client_secret, offlineDetails = null)

    fun GetReaderSettingsResponse.toReaderSettings(): ReaderSettings = reader_settings.toReaderSettings()

    fun SetReaderSettingsResponse.toReaderSettings(): ReaderSettings = response.toReaderSettings()

    // A response without settings stands for the reader's defaults.
    private fun ProtoReaderSettings?.toReaderSettings(): ReaderSettings =
        ReaderSettings(textToSpeechEnabled = this?.text_to_speech_enabled ?: false)

    // The reader's error, or an answer without a result, is thrown, so that the listener hands it
    // to handleException.
    fun QueryCollectDataResponse.toCollectedDataResult(): CollectedDataResult =
        error?.let { throw it.toTerminalException() } ?: nfc_uid?.let { CollectedDataResult.NfcUidResult(it) }
            ?: collected_data?.let { CollectedDataResult.ReaderCollectedDataResult(it) } ?: throw missingResultException()

    fun AllowRedisplay.toProtoAllowRedisplay(): ProtoAllowRedisplay = ProtoAllowRedisplay.valueOf(name)

    fun MotoConfiguration.toProtoMotoConfiguration(): ProtoMotoConfiguration = ProtoMotoConfiguration(skip_cvc = skipCvc)

    fun OfflineDetails.toProtoOfflineDetails(): ProtoOfflineDetails =
        ProtoOfflineDetails(stored_at_ms = storedAtMs, requires_upload = requiresUpload)

    fun SetupIntentOfflineDetails.toProtoOfflineDetails(): ProtoOfflineDetails =
        ProtoOfflineDetails(stored_at_ms = storedAtMs, requires_upload = requiresUpload)

    /**
     * A decline, with the reader's message when it sent one.
     */
    fun DeclineError?.toTerminalException(): TerminalException =
        TerminalException(TerminalErrorCode.DECLINED_BY_STRIPE_API, this?.message?.ifEmpty { null } ?: "The payment was declined")
}
