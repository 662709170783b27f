package com.talronor.security.tpromobile.operations.authenticate.data;

import java.io.Serializable;
import java.util.Objects;

/** An authentication method strategy; its name tells the methods apart. */
public abstract class AuthMethod implements Serializable {

    public String name;

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthMethod && Objects.equals(name, ((AuthMethod) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
