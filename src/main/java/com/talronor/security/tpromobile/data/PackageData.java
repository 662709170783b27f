package com.talronor.security.tpromobile.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talronor.security.tpromobile.model.signdata.TransferData;

import java.util.List;

/**
 * A package of money transfers to sign at once: its title, the sender, the transfers and the sum
 * per currency. The request's data to sign carries it as JSON.
 */
public final class PackageData {
    @SerializedName("title")
    private String title;

    @SerializedName("senderName")
    private String senderName;

    @SerializedName("senderAddress")
    private String senderAddress;

    @SerializedName("senderIban")
    private String senderIban;

    @SerializedName("transfers")
    private List<TransferData> transfers;

    @SerializedName("amountSums")
    private List<AmountCurrency> amountSums;

    public static PackageData fromJson(String json) {
        return new Gson().fromJson(json, PackageData.class);
    }

    public String getTitle() {
        return title;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public String getSenderIban() {
        return senderIban;
    }

    public List<TransferData> getTransfers() {
        return transfers;
    }

    public List<AmountCurrency> getAmountSums() {
        return amountSums;
    }

    /** The sum of the package's transfers in one currency. */
    public static final class AmountCurrency {
        @SerializedName("amountSum")
        private double amountSum;

        @SerializedName("currencyCode")
        private String currencyCode;

        public double getAmountSum() {
            return amountSum;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }
    }
}
