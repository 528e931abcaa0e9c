package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.widget.Button;

//ボタン
public class NSButton extends Button {
    /**
     * A plain Button for the toolbar and the purchase and map screens; callers set text, size,
     * colour and background.
     */
    public NSButton(Context context) {
        super(context);
    }
}
