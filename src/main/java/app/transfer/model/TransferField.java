package app.transfer.model;

/** One labelled value of a transfer in the key/value transfer list (a list_item_transfer_field row). */
public final class TransferField {
    public final String label;
    public final String value;

    public TransferField(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
