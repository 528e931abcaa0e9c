/*
 * Bare View that carries public position and size fields (_realX, _realY, _width, _height) and
 * does not use them itself.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.view.View;

//NSオブジェクト
public class NSView extends View {
    public int _realX = 0;
    public int _realY = 0;
    public int _width = 0;
    public int _height = 0;

    public NSView(Context context) {
        super(context);
    }
}
