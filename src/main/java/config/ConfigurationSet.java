package config;

import java.util.List;

/**
 * A token's set of server key configurations.
 */
public final class ConfigurationSet {

    public List configurations;
}
