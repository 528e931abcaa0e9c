/*
 * EditText that holds placement, ordering and font values in public fields for other code, and can
 * capture its current appearance as a bitmap.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.EditText;

//テキスト入力部分
public class NSEditText extends EditText {
        public String _objectId = "";
        public int _frontBackType = 2;
        public String _frontBackDateTime = "20160101000000000";
        public int _colorTag = 1;
        public int _realX = 0;
        public int _realY = 0;
        public int _width = 0;
        public int _height = 0;
        public int _fontType = 0;
        public int _fontStyle = 0;
        public float _fontSize = 0;

        public NSEditText(Context context) {
            super(context);
        }

        //描画キャッシュからビットマップを取得
        public Bitmap getBitmap() {
            // Stays null when the capture throws, so callers must handle a null result.
            Bitmap bitmap = null;
            try {
                // getDrawingCache returns null for an unlaid-out view of zero size; createBitmap
                // then throws, and only the error is logged.
                setDrawingCacheEnabled(true);
                bitmap = Bitmap.createBitmap(getDrawingCache());
                setDrawingCacheEnabled(false);
            } catch (Exception error) {
                Utility.catchError("NSEditText_getBitmap", error);
            }
            return bitmap;
        }

    }
