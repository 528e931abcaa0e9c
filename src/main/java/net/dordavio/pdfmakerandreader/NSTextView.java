/*
 * TextView subclass with no added behavior.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.widget.TextView;

//テキスト表示
public class NSTextView extends TextView {
	public NSTextView(Context context) {
		super(context);
	}
}
