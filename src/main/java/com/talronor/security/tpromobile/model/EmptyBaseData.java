package com.talronor.security.tpromobile.model;

/**
 * Data object that does not define any fields to be set.
 */
public class EmptyBaseData extends BaseData {

}
