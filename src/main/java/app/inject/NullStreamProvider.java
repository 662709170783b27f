package app.inject;

import app.di.scoped.InstanceProvider;

public final class NullStreamProvider implements InstanceProvider {

    /**
     * Returns a new ProvidedInstance on every call; nothing is cached.
     */
    @Override
    public final Object get() {
        return new ProvidedInstance();
    }

    /**
     * INSTANCE is created on first access of this holder class.
     */
    public static final class SingletonHolder {

        public static final NullStreamProvider INSTANCE = new NullStreamProvider();
    }
}
