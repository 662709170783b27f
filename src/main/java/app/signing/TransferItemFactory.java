/*
 * Turns a package's transfers into TransferItem objects, one per transfer in iteration order, each
 * given the factory's locale.
 */
package app.signing;

import com.talronor.security.tpromobile.data.PackageData;
import com.talronor.security.tpromobile.model.signdata.TransferData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class TransferItemFactory {
    public final PackageData packageData;
    public Locale locale = Locale.getDefault();

    public TransferItemFactory(PackageData packageData) {
        this.packageData = packageData;
    }

    /**
     * The locale is copied into each item at build time, so later changes to this factory's locale
     * do not reach items already returned. An empty transfer list gives an empty list.
     */
    public final ArrayList buildTransferItems() {
        ArrayList arrayList = new ArrayList();
        Iterator it = packageData.getTransfers().iterator();
        while (it.hasNext()) {
            TransferItem transferItem = new TransferItem((TransferData) it.next());
            transferItem.locale = locale;
            arrayList.add(transferItem);
        }
        return arrayList;
    }
}
