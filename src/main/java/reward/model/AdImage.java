/*
 * Holds an ad's decoded Bitmap and the URL it came from; the URL has a setter but no getter.
 */
package reward.model;

import android.graphics.Bitmap;

public class AdImage {

    private Bitmap bitmap;
    private String url;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
