/*
 * An ImageView whose touches write its _pageNo to the shared Utility.pdfPage.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImagePDF extends ImageView {
    public int _pageNo = 0;
    public boolean _displayFlag = false;
    public int _minX = 0;
    public int _minY = 0;



    //コンストラクタ
    public ImagePDF(Context context) {
        super(context);
    }

    //タッチイベント
    public boolean onTouchEvent(MotionEvent event) {
        try {

            Utility.pdfPage = _pageNo;

        } catch (Exception e) {
            Utility.catchError("onTouchEvent",e);
        }

        // Returning true consumes every touch, so views behind this one never receive it.
        return true;
    }

}
