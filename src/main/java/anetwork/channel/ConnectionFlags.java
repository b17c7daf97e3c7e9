package anetwork.channel;

/**
 * Flags for network
 *
 */
public class ConnectionFlags {
    /**
     * flag of asyn request
     */
    public static final byte FLAG_ASYNC = 8;

    /**
     * flag of cache
     */
    public static final byte FLAG_CACHE = 4;

    /**
     * flag of gzip
     */
    public static final byte FLAG_GZIP = 2;

    /**
     * flag of enable retry
     */
    public static final byte FLAG_RETRY = 1;

    /**
     * flag of all
     */
    public static final byte FLAG_ALL = 15;
}
