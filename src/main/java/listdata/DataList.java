package listdata;

import app.transfer.model.TransferField;
import app.transfer.model.TransferGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The key/value list a sign request carries as its data for signing (read as JSON):
 * {"transfers": [[{"label": ..., "value": ...}, ...], ...]}, one inner list per transfer.
 */
public final class DataList {
    public List<List<TransferField>> transfers;

    /** One group of labelled values per transfer, in the request's order. */
    public final List<TransferGroup> toGroups() {
        List<TransferGroup> groups = new ArrayList<>();
        if (transfers != null) {
            for (List<TransferField> fields : transfers) {
                groups.add(new TransferGroup(fields));
            }
        }
        return groups;
    }
}
