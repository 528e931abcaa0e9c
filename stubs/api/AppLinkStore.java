// Stand-in for the reward SDK's app link store: says when the app link URLs are due to be fetched.
package api;

public class AppLinkStore {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static AppLinkStore instance;
    // When the links were last fetched; 0 = never (the reward server can't be had here).
    private long updatedAt;

    public static synchronized AppLinkStore getInstance() {
        if (instance == null) {
            instance = new AppLinkStore();
        }
        return instance;
    }

    // Due when never fetched or fetched more than a day ago.
    public boolean shouldUpdate() {
        return System.currentTimeMillis() - updatedAt > DAY_MILLIS;
    }
}
