package app.encoders;

public final class SingletonHolder {
    public static SingletonHolder instance;

    // Creates the shared instance on the first call
    public static synchronized void getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new SingletonHolder();
        }
    }
}
