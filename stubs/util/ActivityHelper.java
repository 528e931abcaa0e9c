// Stand-in for the reward SDK's activity helpers: opens the home screen or a web page, checks a permission.
package util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import event.PageOptions;
import jp.co.rakuten.reward.rewardsdk.api.activity.RakutenRewardSDKActivity;

public class ActivityHelper {

    public static void openHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    // Shows the page in the SDK's web activity.
    public static void showWebPage(Activity activity, String url, PageOptions options) {
        Intent intent = new Intent(activity, RakutenRewardSDKActivity.class);
        intent.putExtra("weburl", url);
        activity.startActivity(intent);
    }

    public static void checkPermission(Activity activity, String permission, Callbacks.ResultCallback<Boolean> callback) {
        callback.onResult(activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }
}
