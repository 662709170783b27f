/*
 * Payment transfer details for sign authorization: sender and recipient names, addresses and
 * IBANs, amount, currency, title and date. Parsers fill a new instance through the static field
 * setters. A few instance setters overwrite the recipient IBAN, the formatted recipient IBAN and
 * the amount. canonicalize turns the fields into one string through ListSerializer. A field
 * written by an instance setter and by its static counterpart ends up the same either way.
 */
package com.talronor.security.tpromobile.model.signdata;

import text.ListSerializer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Transfer data used in sign authorization.
 */
public class TransferData implements Serializable {

    /**
     * Transfer identifier
     */
    @SerializedName("transferId")
    private String transferId;

    /**
     * Sender name
     */
    @SerializedName("senderName")
    private String senderName;

    /**
     * Sender address
     */
    @SerializedName("senderAddress")
    private String senderAddress;

    /**
     * Sender IBAN
     */
    @SerializedName("senderIban")
    private String senderIban;

    /**
     * Sender IBAN formatted
     */
    @SerializedName("formattedSenderIban")
    private String formattedSenderIban;

    /**
     * Recipient name
     */
    @SerializedName("recipientName")
    private String recipientName;

    /**
     * Recipient address
     */
    @SerializedName("recipientAddress")
    private String recipientAddress;

    /**
     * Transfer title
     */
    @SerializedName("title")
    private String title;

    /**
     * Recipient IBAN
     */
    @SerializedName("recipientIban")
    private String recipientIban;

    /**
     * Transfer amount
     */
    @SerializedName("amount")
    private BigDecimal amount;

    /**
     * Currency code
     */
    @SerializedName("currencyCode")
    private String currencyCode;

    /**
     * Transfer date
     */
    @SerializedName("transferDate")
    private long transferDate;

    /**
     * Recipient IBAN formatted
     */
    @SerializedName("formattedRecipientIban")
    private String formattedRecipientIban;

    /**
     * Leaves every reference field null and transferDate at 0 until the setters or deserialization
     * fill them.
     */
    @SuppressWarnings("unused")
    public TransferData() {
        // Do nothing
    }

    /**
     * Writes the same field as the static setFormattedRecipientIban, with the same effect.
     */
    public final void setFormattedRecipientIban(String formattedRecipientIban) {
        this.formattedRecipientIban = formattedRecipientIban;
    }

    public final void setRecipientIban(String recipientIban) {
        this.recipientIban = recipientIban;
    }

    public final String getRecipientName() {
        return recipientName;
    }

    public final String getSenderAddress() {
        return senderAddress;
    }

    public final String getSenderIban() {
        return senderIban;
    }

    public final String getSenderName() {
        return senderName;
    }

    public final String getTitle() {
        return title;
    }

    public final void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * Serializes the transfer fields in a fixed order; sender fields are appended only when a sender name is set.
     */
    public static String canonicalize(TransferData transferData) {
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList to allow the
        // sender values to be appended. The nine recipient values keep this order, and changing
        // the order changes the serialized string. String.valueOf turns a null amount into "null"
        // and a date of 0 into "0"; other null fields stay null in the list.
        final ArrayList<String> values = new ArrayList<>(Arrays.asList(
                transferData.transferId,
                transferData.recipientName,
                transferData.recipientAddress,
                transferData.title,
                transferData.recipientIban,
                String.valueOf(transferData.amount),
                transferData.currencyCode,
                String.valueOf(transferData.transferDate),
                transferData.formattedRecipientIban));

        // Sender fields are added only when senderName is non-null, giving 13 values instead of 9.
        // If the name is set, a null address or IBAN is still appended.
        if (transferData.senderName != null) {
            values.add(transferData.senderName);
            values.add(transferData.senderAddress);
            values.add(transferData.senderIban);
            values.add(transferData.formattedSenderIban);
        }

        // The result depends on ListSerializer, which receives the values in exactly the order
        // built above.
        return new ListSerializer().serialize(values);
    }

    public final BigDecimal getAmount() {
        return amount;
    }

    public final String getCurrencyCode() {
        return currencyCode;
    }

    public final String getRecipientAddress() {
        return recipientAddress;
    }

    public final String getRecipientIban() {
        return recipientIban;
    }

    /** Field setters for the parsers that fill a new TransferData one value at a time. */
    public static void setTransferId(TransferData data, String value) {
        // Writes the field directly with no null check or conversion, so the static setters can be
        // called in any order.
        data.transferId = value;
    }

    public static void setRecipientName(TransferData data, String value) {
        data.recipientName = value;
    }

    public static void setRecipientAddress(TransferData data, String value) {
        data.recipientAddress = value;
    }

    public static void setTitle(TransferData data, String value) {
        data.title = value;
    }

    public static void setRecipientIban(TransferData data, String value) {
        data.recipientIban = value;
    }

    public static void setAmount(TransferData data, BigDecimal value) {
        // Same effect as the instance setAmount; a null amount later appears as "null" in
        // canonicalize.
        data.amount = value;
    }

    public static void setCurrencyCode(TransferData data, String value) {
        data.currencyCode = value;
    }

    public static void setTransferDate(TransferData data, long value) {
        // transferDate is a primitive, so a date that is never set stays 0 and canonicalizes as
        // "0".
        data.transferDate = value;
    }

    public static void setFormattedRecipientIban(TransferData data, String value) {
        data.formattedRecipientIban = value;
    }

    public static void setSenderName(TransferData data, String value) {
        // Setting a non-null sender name is what adds the four sender values to the canonical
        // form.
        data.senderName = value;
    }

    public static void setSenderAddress(TransferData data, String value) {
        data.senderAddress = value;
    }

    public static void setSenderIban(TransferData data, String value) {
        data.senderIban = value;
    }

    public static void setFormattedSenderIban(TransferData data, String value) {
        data.formattedSenderIban = value;
    }
}
