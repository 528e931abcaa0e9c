// Stand-in for the reward SDK's web activity: shows the page given in the extra "weburl".
package jp.co.rakuten.reward.rewardsdk.api.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class RakutenRewardSDKActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("weburl"));
    }
}
