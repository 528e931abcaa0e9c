/*
 * Shows a scrollable, translucent black panel with white text saying that a save or an upload is
 * under way. The caller sets _width and _height and then calls initialize once to pick the message
 * and place the text inside a gap margin.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class SaveDialog extends ScrollView {

    private Context _context;
    private RelativeLayout _layout;
    private TextView _textView;

    public int _width = 0;
    public int _height = 0;
    public boolean _showFlag = false;

    public SaveDialog(Context context) {
        super(context);
        _context = context;
        _layout = new RelativeLayout(_context);
        addView(_layout);
        _textView = new TextView(_context);
        _textView.setTextColor(Color.WHITE);
        _textView.setBackgroundColor(Color.argb(0, 0xff, 0xff, 0xff));
        setBackgroundColor(Color.argb(200, 0, 0, 0));
    }

    /**
     * A flag of 1 selects the Saving text and any other value selects Uploading; the text view is
     * added without first being removed, so it is meant to be called once per instance.
     */
    public void initialize(int flag){
        try{
            int gap = Utility.buttonLength / 5;
            if(flag == 1) {
                _textView.setText(R.string.Saving);
            }else{
                _textView.setText(R.string.Uploading);
            }
            // With buttonLength 50 the gap is 10, so the text starts at 10,10 and is sized _width
            // - 10 by _height - 10.
            _layout.addView(_textView, Utility.getLayoutParams(gap, gap, _width - gap, _height - gap));
        }catch(Exception e){
            Utility.catchError("initialize", e);
        }
    }
}
