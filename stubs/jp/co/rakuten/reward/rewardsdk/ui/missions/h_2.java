// Stand-in for the reward SDK's mission view factory (obfuscated name kept): builds the view for a mission.
package jp.co.rakuten.reward.rewardsdk.ui.missions;

import android.app.Activity;

public class h_2 {
    public static f_2 a(Activity activity, String mission, String action, e_2 listener) {
        return new f_2(activity);
    }
}
