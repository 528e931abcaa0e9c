/*
 * ImageView that only adds public fields for an object id, _frontBackType, _frontBackDateTime,
 * position and size; it reads none of them itself.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.widget.ImageView;

//画像表示部分
public class NSImageView extends ImageView {
	public String _objectId = "";
	public int _frontBackType = 2;
	public String _frontBackDateTime = "20160101000000000";

	public NSImageView(Context context) {
		super(context);
	}

	public int _realx = 0;
	public int _realy = 0;
	public int _widthValue = 0;
	public int _heightValue = 0;
}
