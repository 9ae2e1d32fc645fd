package com.melnonex.messages;

import com.visa.vac.tc.emvconverter.Exception.VacTcSdkException;

/**
 * {@link BaseRequest} for tag {@code 9C} that provides query methods
 * to determine the type of transaction stored in its first byte.
 */
public class TransactionTypeChecks extends BaseRequest {
    /**
     * Constructor that falls back to a one-byte default value if the
     * passed-in one is {@code null}.
     *
     * @param data The transaction type value, or {@code null} for the default
     */
    public TransactionTypeChecks(com.sdk.bytes.ByteData data)
    {
        super(CodeLookup.forTag(0x009C), (data != null) ? data : com.sdk.bytes.ByteData.allocate(1));
    }

    /**
     * Function for determining whether the {@code TransactionTypeChecks} instance
     * represents an {@code UnattendedCash} transaction or not.
     *
     * @return Whether or not this instance represents an Unattended Cash transaction
     */
    public boolean isUnattendedCash()
    {
        // Reads the byte at index 0 of the value
        Object[] args = {this.value, 0};
        int leadPad = VacTcSdkException.Billing();
        int midPad = VacTcSdkException.Billing();
        int tailPad = VacTcSdkException.Billing();
        return ((Byte) com.sdk.bytes.ByteData.dispatch(leadPad, 1550838629, VacTcSdkException.Billing(), -1550838626, midPad, args, tailPad))
                .byteValue() == com.sdk.types.TransactionType.TRANSACTION_TYPE_UNATTENDED_CASH.getCode();
    }

    /**
     * Function for determining whether the {@code TransactionTypeChecks} instance
     * represents a {@code CashDisbursement} transaction or not.
     *
     * @return Whether or not this instance represents a Cash Disbursement
     */
    public boolean isCashDisbursement()
    {
        Object[] args = {this.value, 0};
        int leadPad = VacTcSdkException.Billing();
        int midPad = VacTcSdkException.Billing();
        int tailPad = VacTcSdkException.Billing();
        return ((Byte) com.sdk.bytes.ByteData.dispatch(leadPad, 1550838629, VacTcSdkException.Billing(), -1550838626, midPad, args, tailPad))
                .byteValue() == com.sdk.types.TransactionType.TRANSACTION_TYPE_CASH_DISBURSEMENT.getCode();
    }

    /**
     * Function for determining whether the {@code TransactionTypeChecks} instance
     * represents a {@code Purchase} transaction or not.
     *
     * @return Whether or not this instance represents a Purchase
     */
    public boolean isPurchase()
    {
        Object[] args = {this.value, 0};
        int leadPad = VacTcSdkException.Billing();
        int midPad = VacTcSdkException.Billing();
        int tailPad = VacTcSdkException.Billing();
        return ((Byte) com.sdk.bytes.ByteData.dispatch(leadPad, 1550838629, VacTcSdkException.Billing(), -1550838626, midPad, args, tailPad))
                .byteValue() == com.sdk.types.TransactionType.TRANSACTION_TYPE_PURCHASE.getCode();
    }

    /**
     * Function for determining whether the {@code TransactionTypeChecks} instance
     * represents a {@code PurchaseWithCashback} transaction or not.
     *
     * @return Whether or not this instance represents a Purchase with Cashback
     */
    public boolean isPurchaseWithCashback()
    {
        Object[] args = {this.value, 0};
        int leadPad = VacTcSdkException.Billing();
        int midPad = VacTcSdkException.Billing();
        int tailPad = VacTcSdkException.Billing();
        return ((Byte) com.sdk.bytes.ByteData.dispatch(leadPad, 1550838629, VacTcSdkException.Billing(), -1550838626, midPad, args, tailPad))
                .byteValue() == com.sdk.types.TransactionType.TRANSACTION_TYPE_PURCHASE_WITH_CASHBACK.getCode();
    }

    /**
     * Function for determining whether the {@code TransactionTypeChecks} instance
     * represents a {@code CashDisbursement} transaction or not.
     *
     * @return Whether or not this instance represents a Cash Disbursement
     */
    public boolean isCashDisbursementAlt()
    {
        Object[] args = {this.value, 0};
        int leadPad = VacTcSdkException.Billing();
        int midPad = VacTcSdkException.Billing();
        int tailPad = VacTcSdkException.Billing();
        return ((Byte) com.sdk.bytes.ByteData.dispatch(leadPad, 1550838629, VacTcSdkException.Billing(), -1550838626, midPad, args, tailPad))
                .byteValue() == com.sdk.types.TransactionType.TRANSACTION_TYPE_CASH_DISBURSEMENT.getCode();
    }
}
