package com.talronor.security.tpromobile.model.enums;

/**
 * Enum describing whether a parameter is mandatory or optional.
 */
public enum ParameterConstraint {

    /** Mandatory parameter */
    MANDATORY,

    /** Optional parameter */
    OPTIONAL

}
