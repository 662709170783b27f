package model;

/** A binary image loaded in the crashed process: where it sits, how big it is, its name and uuid. */
public final class BinaryImage {
    public final long baseAddress;
    public final long size;
    public final String name;
    public final String uuid;

    public BinaryImage(long baseAddress, long size, String name, String uuid) {
        this.baseAddress = baseAddress;
        this.size = size;
        this.name = name;
        this.uuid = uuid;
    }

    public static final class Builder {
        public Long baseAddress;
        public Long size;
        public String name;
        public String uuid;

        /** Fails when a required part was never read. */
        public BinaryImage build() {
            StringBuilder missing = new StringBuilder();
            if (baseAddress == null) {
                missing.append(" baseAddress");
            }
            if (size == null) {
                missing.append(" size");
            }
            if (name == null) {
                missing.append(" name");
            }
            if (missing.length() > 0) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new BinaryImage(baseAddress, size, name, uuid);
        }
    }
}
