/*
 * A scrollable panel that lets the user step one size setting up or down, then either save it to
 * Utility's shared settings or discard it. The caller sets _mode and _width, then calls
 * initialize(). initialize() reads the current value and limit for that mode, builds the views
 * once with makeObjects, lays them out with renewalScreen, and shows the value. The up and down
 * buttons change only the local _sizeValue. OK writes it back to the Utility field for the mode
 * and then calls the listener with false; Cancel calls it with true and changes no setting.
 * setListener needs to be called before OK or Cancel is tapped, since both call the listener
 * directly.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class SizeView extends ScrollView {
    // public
    public int _width = 0, _height = 0;
    /**
     * Selects the setting being edited: 1 font, 2 line, 3 pen. Any other value leaves _sizeValue
     * and _maxValue as they were before initialize.
     */
    public int _mode = 1;

    // private
    private Context _context;
    private SizeViewListener _listener;
    private RelativeLayout _layout;
    private ImageButton _buttonUp, _buttonDown;
    private Button _buttonCancel, _buttonOK;
    private NSTextView _textHead, _textSize;
    private NSView _viewHead;
    /**
     * Working copy of the setting, shown in _textSize; Utility is touched only when OK is tapped.
     */
    private float _sizeValue = 0;
    /**
     * Upper limit for the up button; the down button's lower limit is fixed at 1.
     */
    private float _maxValue = 10;

    public SizeView(Context context) {
        super(context);
        _context = context;

        _layout = new RelativeLayout(_context);
        addView(_layout);
    }

    public void initialize() {
        try {
            switch (_mode) {
                case 1: // Font
                    _sizeValue = Utility.fontSize;
                    _maxValue = 100;
                    break;

                case 2: // Line
                    _sizeValue = Utility.lineSize;
                    _maxValue = 3;
                    break;

                case 3: // Pen
                    // Pen type 1 edits pen1Size with a limit of 20; every other pen type edits
                    // pen2Size with a limit of 10.
                    if (Utility.penType == 1) {
                        _sizeValue = Utility.pen1Size;
                        _maxValue = 20;
                    } else {
                        _sizeValue = Utility.pen2Size;
                        _maxValue = 10;
                    }
                    break;
            }

            // The views must exist before renewalScreen adds them to the layout and before
            // _textSize gets its text.
            makeObjects();
            renewalScreen();
            _textSize.setText(String.valueOf(_sizeValue));
        } catch (Exception e) {
            Utility.catchError("initialize", e);
        }
    }

    private void makeObjects() {
        NSTextView t;
        GradientDrawable gradient;

        try {
            _viewHead = new NSView(_context);
            gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.rgb(217, 217, 217), Color.rgb(255, 255, 255)});
            _viewHead.setBackground(gradient);
            t = _textHead = new NSTextView(_context);
            t.setText(_context.getString(R.string.Size));
            t.setGravity(Gravity.CENTER);
            t.setPadding(0, 0, 0, 0);
            // A fully transparent background lets the header gradient behind the text show
            // through.
            t.setBackgroundColor(Color.argb(0, 255, 255, 255));
            t.setTextColor(Color.BLACK);

            t = _textSize = new NSTextView(_context);
            t.setGravity(Gravity.CENTER);
            t.setPadding(0, 0, 0, 0);
            t.setTextSize(40);
            t.setTextColor(Color.BLACK);
            gradient = new GradientDrawable();
            gradient.setCornerRadius(Utility.cornerRadius);
            gradient.setColor(Color.WHITE);
            t.setBackground(gradient);

            _buttonUp = new ImageButton(_context);
            _buttonUp.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.buttonup));
            _buttonUp.setAdjustViewBounds(true);
            gradient = new GradientDrawable();
            gradient.setCornerRadius(Utility.cornerRadius);
            _buttonUp.setBackground(gradient);
            _buttonUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check runs before the step, so the value can land exactly on the limit
                    // but not pass it: in font mode 99.5 goes to 100.0, then further taps do
                    // nothing. A value read in above the limit can only go down.
                    if (_sizeValue >= _maxValue) return;
                    if (_mode == 1)
                        _sizeValue += 0.5;
                    else
                        _sizeValue += 1;
                    // String.valueOf on a float always shows a decimal, e.g. 12.5 or 3.0.
                    _textSize.setText(String.valueOf(_sizeValue));
                }
            });

            _buttonDown = new ImageButton(_context);
            _buttonDown.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.buttondown));
            _buttonDown.setAdjustViewBounds(true);
            // Shares the rounded, colorless drawable built for the up button.
            _buttonDown.setBackground(gradient);
            _buttonDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Font mode steps by 0.5, so 1.5 goes to 1.0 and then stops; a starting value
                    // at or below 1 cannot be lowered.
                    if (_sizeValue <= 1) return;
                    if (_mode == 1)
                        _sizeValue -= 0.5;
                    else
                        _sizeValue -= 1;
                    _textSize.setText(String.valueOf(_sizeValue));
                }
            });

            _buttonCancel = new Button(_context);
            _buttonCancel.setPadding(0, 0, 0, 0);
            _buttonCancel.setText(_context.getString(R.string.Cancel));
            _buttonCancel.setTextColor(Color.WHITE);
            gradient = new GradientDrawable();
            gradient.setCornerRadius(Utility.cornerRadius);
            gradient.setColor(Color.RED);
            _buttonCancel.setBackground(gradient);
            _buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _listener.endSizeView(true);
                }
            });

            _buttonOK = new Button(_context);
            _buttonOK.setPadding(0, 0, 0, 0);
            _buttonOK.setText(_context.getString(R.string.OK));
            _buttonOK.setTextColor(Color.WHITE);
            gradient = new GradientDrawable();
            gradient.setCornerRadius(Utility.cornerRadius);
            gradient.setColor(Color.BLUE);
            _buttonOK.setBackground(gradient);
            _buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Font size keeps its fraction, while the (int) cast drops any fraction for
                    // line and pen sizes. Any mode other than 1 or 2 is treated as pen, and
                    // Utility.penType is read again at this moment, not taken from initialize.
                    if (_mode == 1)
                        Utility.fontSize = _sizeValue;
                    else if (_mode == 2)
                        Utility.lineSize = (int)_sizeValue;
                    else if (Utility.penType == 1)
                        Utility.pen1Size = (int)_sizeValue;
                    else
                        Utility.pen2Size = (int)_sizeValue;
                    _listener.endSizeView(false);
                }
            });
        } catch (Exception e) {
            Utility.catchError("makeObjects", e);
        }
    }

    public void renewalScreen() {
        int height, top, w, h, m;

        try {
            // Clearing first lets this run again, for example after _width changes, without adding
            // the same views twice.
            _layout.removeAllViews();

            // Head
            height = Utility.buttonLength;
            top = 0;
            _layout.addView(_viewHead, Utility.getLayoutParams(0, top, _width, height));
            _layout.addView(_textHead, Utility.getLayoutParams(0, top, _width, Utility.buttonLength));
            top += height;

            // Main objects.
            m = Utility.buttonLength / 2; // margin
            top += m;
            h = Utility.buttonLength * 4;
            // Example with _width 1000 and buttonLength 100. The header covers 0 to 100 and the
            // margin m is 50. The value box sits at x 50, y 150, and is 700 by 400. The two
            // 200-pixel buttons sit at x 750, at y 150 and y 350, leaving a 50-pixel right margin.
            _layout.addView(_textSize, Utility.getLayoutParams(m, top, _width - h / 2 - m * 2, h));
            h = h / 2;
            _layout.addView(_buttonUp, Utility.getLayoutParams(_width - h + m - m * 2, top, h, h));
            top += h;
            _layout.addView(_buttonDown, Utility.getLayoutParams(_width - h + m - m * 2, top, h, h));

            // Buttons.
            top += h + m;
            h = Utility.buttonLength;
            // Continuing the example: w = (1000 - 400) / 2 = 300 and m = (1000 - 600) / 4 = 100.
            // Cancel goes at x 100 and OK at x 600, both at y 600. The final _height is 750.
            w = (_width - Utility.buttonLength * 4) / 2;
            m = (_width - w * 2) / 4; // margin
            _layout.addView(_buttonCancel, Utility.getLayoutParams(m, top, w, h));
            _layout.addView(_buttonOK, Utility.getLayoutParams(m * 3 + w, top, w, h));
            top += h + Utility.buttonLength / 2;

            _height = top;
        } catch (Exception e) {
            Utility.catchError("renewalScreen", e);
        }
    }

    public void setListener(SizeViewListener listener) {
        _listener = listener;
    }
}
