// Stand-in for the reward SDK's app code source: reads the app code from the app's manifest meta-data.
package api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppCodeProvider {
    // The manifest <meta-data> name that holds the app code.
    public static final String META_DATA_KEY = "reward.appcode";

    private final Context context;

    private AppCodeProvider(Context context) {
        this.context = context;
    }

    // Reads from the given context's app each time, so a provider holds no stale context.
    public static AppCodeProvider getInstance(Context context) {
        return new AppCodeProvider(context.getApplicationContext());
    }

    // "" when the manifest gives no app code.
    public String getAppCode() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String code = info.metaData != null ? info.metaData.getString(META_DATA_KEY) : null;
            return code != null ? code : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isValid(String appCode) {
        return appCode != null && !appCode.isEmpty();
    }
}
