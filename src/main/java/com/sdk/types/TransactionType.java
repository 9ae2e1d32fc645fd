package com.sdk.types;

/**
 * Transaction Type (9C) codes.
 */
public enum TransactionType {
    TRANSACTION_TYPE_PURCHASE(0x00),
    TRANSACTION_TYPE_UNATTENDED_CASH(0x01),
    TRANSACTION_TYPE_PURCHASE_WITH_CASHBACK(0x09),
    TRANSACTION_TYPE_CASH_DISBURSEMENT(0x17);

    private final byte code;

    TransactionType(int code) {
        this.code = (byte) code;
    }

    public byte getCode() {
        return code;
    }
}
