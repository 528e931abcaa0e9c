// Stand-in for the reward SDK's mission view (obfuscated name kept): a() shows it, close() removes it.
package jp.co.rakuten.reward.rewardsdk.ui.missions;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class f_2 extends FrameLayout {
    private final Activity activity;

    public f_2(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void a() {
        activity.addContentView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void close() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
