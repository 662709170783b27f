package com.talronor.security.tpromobile.converter;

import java.io.Serializable;

/** Marks the app's data classes that travel as Gson JSON. */
public interface TproMobileGsonData extends Serializable {
}
