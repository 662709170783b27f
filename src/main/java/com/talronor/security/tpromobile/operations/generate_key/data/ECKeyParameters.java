package com.talronor.security.tpromobile.operations.generate_key.data;

import com.talronor.security.tpromobile.operations.authenticate.data.NoneAuthMethod;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Objects;

/**
 * Action {@link KeyParameters} for EC key generation.
 *
 */
@SuppressWarnings("unused")
public class ECKeyParameters extends KeyParameters {

    private static final long serialVersionUID = -2140310374390882173L;

    /**
     * Curve name to key size in bits.
     */
    public static final HashMap<String, Integer> curveSizes;

    static {
        HashMap<Integer, String> sizeCurves = new HashMap<>();
        curveSizes = new HashMap<>();
        sizeCurves.put(224, "P-224");
        sizeCurves.put(256, "P-256");
        sizeCurves.put(384, "P-384");
        sizeCurves.put(521, "P-521");

        // Sizes are in bits, e.g. "P-256" maps to 256. P-521 is 521 bits, not 512.
        curveSizes.put("P-224", 224);
        curveSizes.put("P-256", 256);
        curveSizes.put("P-384", 384);
        curveSizes.put("P-521", 521);
    }

    /**
     * Constructor
     * @throws IllegalArgumentException if curve P-521 is unsupported
     */
    public ECKeyParameters() {
        super(KeyType.EC);

        // The constructor always selects P-521, which sets keyLength to 521 bits. Without that map
        // entry, construction fails with IllegalArgumentException.
        if (curveSizes.containsKey("P-521")) {
            this.curve = "P-521";
            setKeyLength(curveSizes.get("P-521"));
        } else {
            throw new IllegalArgumentException("Curve: " + "P-521" + " unsupported.");
        }
        setAuthMethod(new NoneAuthMethod());
    }

    /**
     * Checks if object is equal to other.
     * Compares also parent class fields.
     *
     * @param obj other object to compare
     * @return true if object is equals to other, otherwise false
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ECKeyParameters)) return false;
        if (!super.equals(obj)) return false;
        ECKeyParameters that = (ECKeyParameters) obj;
        // curve is non-null for constructed instances, since the constructor always assigns it.
        return curve.equals(that.curve);
    }

    /**
     * @return hash code of the object
     */
    @Override
    public final int hashCode() {
        return Objects.hash(super.hashCode(), curve);
    }

    public final String getCurve() {
        return curve;
    }

    /**
     * Curve parameter
     */
    @SerializedName("curve")
    private String curve;

}
