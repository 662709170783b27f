/*
 * Pairs key parameters with a parameter constraint, mapped to the JSON names keyParameters and
 * constraint. Both fields start null and nothing in the class assigns them, so their values come
 * from Gson deserialization or stay null.
 */
package com.talronor.security.tpromobile.model;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;
import com.talronor.security.tpromobile.model.enums.ParameterConstraint;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class KeyParameterData implements TproMobileGsonData {

    private static final long serialVersionUID = 1097958958924885150L;

    @SerializedName("keyParameters")
    private KeyParameters keyParameters = null;

    @SerializedName("constraint")
    private ParameterConstraint constraint = null;

    public final ParameterConstraint getConstraint() {
        return constraint;
    }
    public final KeyParameters getKeyParameters() {
        return keyParameters;
    }

    //region [equals & hashCode]
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        KeyParameterData that = (KeyParameterData) o;
        // Key parameters compare null-safely with equals, and the constraint compares by reference
        // with ==. Two instances whose fields are both null are therefore equal.
        return Objects.equals(keyParameters, that.keyParameters) &&
                constraint == that.constraint;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(keyParameters, constraint);
    }
    //endregion
}
