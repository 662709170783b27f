package app.transfer.model;

import java.util.List;

/** One transfer of the key/value transfer list: its labelled fields (a list_item_transfer row). */
public final class TransferGroup {
    public final List<TransferField> fields;

    public TransferGroup(List<TransferField> fields) {
        this.fields = fields;
    }
}
