package app.view.ids.core.network;

/**
 * Data shared between screens; cleared (set to null) when it may be stale, such as after a device
 * is added, so that the next screen loads it again.
 */
public class DataCache {

    public static Object cachedData;
}
