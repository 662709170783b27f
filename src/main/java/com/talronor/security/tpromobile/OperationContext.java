package com.talronor.security.tpromobile;

/**
 * What the running operation hands to a step together with its authorization. No step reads
 * anything from it yet, so it has no members.
 */
public interface OperationContext {
}
