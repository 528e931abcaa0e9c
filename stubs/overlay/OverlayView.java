// Stand-in for the reward SDK's overlay: a view over the activity; a tap tells its listener, close() removes it.
package overlay;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class OverlayView extends FrameLayout {

    public OverlayView(Activity activity, OverlayListener listener) {
        super(activity);
        setBackgroundColor(Color.argb(128, 0, 0, 0));
        setOnClickListener(v -> listener.closeOverlay());
    }

    public void close() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
