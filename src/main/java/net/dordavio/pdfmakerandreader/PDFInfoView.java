/*
 * Builds a scrollable dialog body for naming a PDF and, in mode 1, choosing vertical or horizontal
 * page direction, and reports the outcome through a PDFInfoViewListener. The caller sets _pdfName,
 * _mode and _width (showIn sets the width), then initialize copies the name into the text field.
 * renewalScreen then places every child at absolute positions and computes _height. The direction
 * buttons change _directionType and call renewalScreen again so the highlight moves. OK stores the
 * typed name, or keeps the preset one, before calling endPDFInfoView(false), while Cancel calls
 * endPDFInfoView(true) and leaves _pdfName untouched.
 */
package net.dordavio.pdfmakerandreader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class PDFInfoView extends ScrollView{
	private Context _context;
	/**
	 * Must be set through setListener before OK or Cancel is pressed, because both click handlers
	 * call it directly.
	 */
	private PDFInfoViewListener _listener;
    private RelativeLayout _layout;

	private NSView _viewHead;
    private NSTextView _textHead;
	private EditText _editPDF;
	private NSTextView _textPDF;
	private ImageButton _buttonVertical;
	private ImageButton _buttonHorizontal;
	private Button _buttonCancel;
	private Button _buttonOK;

	/**
	 * 1 selects vertical and 2 selects horizontal; renewalScreen treats any value other than 1 as
	 * horizontal.
	 */
	public int _directionType = 1;//pdf方向タイプ
	/**
	 * Only 1 shows the direction buttons; any other value places Cancel and OK directly under the
	 * name field.
	 */
	public int _mode = 1;
	public String _pdfName;

	/**
	 * Output of renewalScreen: the total content height in pixels, which showIn reads to size the
	 * popup.
	 */
	public int _height;
	/**
	 * Input to renewalScreen, so it must be set before layout; showIn sets it from the screen
	 * size.
	 */
	public int _width;

	@SuppressLint("NewApi")
	public PDFInfoView(Context context) {
		super(context);
		_context = context;

		_layout = new RelativeLayout(_context);
		this.addView(_layout);

		_viewHead = new NSView(_context);
		GradientDrawable gd = new GradientDrawable(
                Orientation.TOP_BOTTOM,
                new int[] {Color.rgb(217,217,217), Color.WHITE});
		_viewHead.setBackground(gd);

		_textHead = new NSTextView(_context);
        _textHead.setText(_context.getString(R.string.pdf_info));
        _textHead.setGravity(Gravity.CENTER);
        _textHead.setPadding(0,0,0,0);
		_textHead.setBackgroundColor(Color.argb(0, 255, 255, 255));
		_textHead.setTextColor(Color.BLACK);

		_editPDF = new EditText(_context);
		_editPDF.setFocusable(true);
		_editPDF.setMovementMethod(new ScrollingMovementMethod());
		_editPDF.setLines(1);
		_editPDF.setInputType(InputType.TYPE_CLASS_TEXT);
		_editPDF.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });//入力可能な文字数を制限
		_editPDF.setTextColor(Color.WHITE);
		if( Utility.smartphoneFlag == true ) _editPDF.setTextSize(14);

		// Fixed label at the field's right edge; the typed name is stored without this suffix.
		_textPDF = new NSTextView(_context);
        _textPDF.setText(".pdf");
        _textPDF.setTextColor(Color.WHITE);
        _textPDF.setPadding(0,0,0,0);
        _textPDF.setGravity(Gravity.CENTER);

		_buttonVertical = Utility.MakeImageButton(_context);
		_buttonVertical.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.vertical));
		_buttonVertical.setOnClickListener(new Button.OnClickListener() {
            @Override
			public void onClick(View v) {
				_directionType = 1;//pdf方向タイプ
				// Rebuilding the layout moves the highlight and the 2-pixel offset to the newly
				// chosen button.
				renewalScreen();
			}
		});

		_buttonHorizontal = Utility.MakeImageButton(_context);
		_buttonHorizontal.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.horizontal));
		_buttonHorizontal.setOnClickListener(new Button.OnClickListener() {
            @Override
			public void onClick(View v) {
				_directionType = 2;//pdf方向タイプ
				renewalScreen();
			}
		});

		_buttonCancel = new Button(_context);
        _buttonCancel.setPadding(0,0,0,0);
		_buttonCancel.setText(_context.getString(R.string.Cancel));
		_buttonCancel.setTextColor(Color.WHITE);

		GradientDrawable gradientDrawableCancel = new GradientDrawable();
		gradientDrawableCancel.setCornerRadius(Utility.cornerRadius);
		gradientDrawableCancel.setColor(Color.RED);
        _buttonCancel.setBackground(gradientDrawableCancel);
		_buttonCancel.setOnClickListener(new Button.OnClickListener() {
            @Override
			public void onClick(View v) {
				_listener.endPDFInfoView(true);
			}
		});

		_buttonOK = new Button(_context);
        _buttonOK.setPadding(0,0,0,0);
		_buttonOK.setText(_context.getString(R.string.OK));
		_buttonOK.setTextColor(Color.WHITE);

		GradientDrawable gradientDrawableOK = new GradientDrawable();
		gradientDrawableOK.setCornerRadius(Utility.cornerRadius);
        gradientDrawableOK.setColor(Color.BLUE);
        _buttonOK.setBackground(gradientDrawableOK);
		_buttonOK.setOnClickListener(new Button.OnClickListener() {
            @Override
			public void onClick(View v) {
				try{
					String sName = _editPDF.getText().toString();
					if( sName.length() == 0 ) {
                        // An empty field keeps the preset name; only when that is empty too does
                        // the date from Utility.getTodayDate become the name.
                        if( _pdfName.length() == 0 ){
                            _pdfName = Utility.getTodayDate();//入力されていない場合、現在日時をPDF名にセット
                        }
                    }
					else {
						_pdfName = sName;
					}
					// Called after _pdfName is final, so the listener can read the chosen name.
					_listener.endPDFInfoView(false);
				}
				catch( Exception e ){
					Utility.catchError("_buttonOK_setOnClickListener", e);
				}
			}
		});
	}

	public void renewalScreen(){
		try{
			// Every call rebuilds from scratch, so each child is re-added without already having a
			// parent.
			_layout.removeAllViews();

			// Example with Utility.buttonLength 100 and _width 900: side margin 50 and header 100
			// high, then the name field at x 50, y 100, 700 wide and 150 high, with the .pdf label
			// at x 750, 100 wide.
			int viewSideMargin = Utility.buttonLength / 2;
			int height = Utility.buttonLength;
			_layout.addView(_viewHead, Utility.getLayoutParams(0, 0, _width, height));
			_layout.addView(_textHead, Utility.getLayoutParams(0, 0, _width, height));

			int editHeight = Utility.buttonLength + Utility.buttonLength / 2;
			_layout.addView(_editPDF, Utility.getLayoutParams(viewSideMargin, height, _width - viewSideMargin * 2 - Utility.buttonLength, editHeight));
			_layout.addView(_textPDF, Utility.getLayoutParams(_width - viewSideMargin - Utility.buttonLength, height, Utility.buttonLength, editHeight));

			// Example continued: the direction row starts at y 300, and each square button is iw =
			// (900 - 400) / 2 = 250 pixels.
			int verticalMargin2 = height + editHeight + Utility.buttonLength / 2;
			int iw = (_width - Utility.buttonLength * 4) / 2;
			if( _mode == 1 ){
				if( _directionType == 1 ){//縦
					// The selected button is shifted 2 pixels right and down and given
					// Utility.selectColor so that it looks pressed.
					_layout.addView(_buttonVertical, Utility.getLayoutParams(Utility.buttonLength+2, verticalMargin2+2, iw, iw));
					_layout.addView(_buttonHorizontal, Utility.getLayoutParams(Utility.buttonLength*2 + iw, verticalMargin2, iw, iw));

					_buttonVertical.setBackgroundColor(Utility.selectColor);
					_buttonHorizontal.setBackgroundColor(Color.WHITE);
				}
				else {//横
					_layout.addView(_buttonVertical, Utility.getLayoutParams(Utility.buttonLength, verticalMargin2, iw, iw));
					_layout.addView(_buttonHorizontal, Utility.getLayoutParams(Utility.buttonLength*2 + iw + 2, verticalMargin2+2, iw, iw));

					_buttonVertical.setBackgroundColor(Color.WHITE);
					_buttonHorizontal.setBackgroundColor(Utility.selectColor);
				}

				// Moves the button row below the squares: 300 + 50 + 250 = 600 in the example.
				verticalMargin2 += Utility.buttonLength / 2 + iw;
			}

			// Splits the leftover width into four gaps: (900 - 500) / 4 = 100 puts Cancel at x 100
			// and OK at x 300 + 250 = 550, both iw wide. iw still sets the button widths when the
			// direction row is skipped.
			int viewCenterMargin= (_width - iw * 2) / 4;
			_layout.addView(_buttonCancel, Utility.getLayoutParams(viewCenterMargin, verticalMargin2, iw, Utility.buttonLength));
			_layout.addView(_buttonOK, Utility.getLayoutParams(viewCenterMargin * 3 + iw, verticalMargin2, iw, Utility.buttonLength));

			// Bottom edge plus half a button of padding: 600 + 150 = 750 in the example.
			_height = (int)(verticalMargin2 + Utility.buttonLength * 1.5);
		}
		catch( Exception e ){
			Utility.catchError("renewalScreen", e);
		}
	}

	public void initialize(){
		try{
            // _pdfName must be set before this call; the field shows it as its starting text.
            _editPDF.setText(_pdfName);
			renewalScreen();
		}
		catch( Exception e ){
			Utility.catchError("initialize", e);
		}
	}

	/**
	 * Sizes this view to nine tenths of the shorter screen side, builds it with the _mode and
	 * _pdfName already set, and shows it centred in the popup over anchor. The soft keyboard is
	 * forced visible so the name can be typed at once.
	 */
	public void showIn(PopupWindow popup, RelativeLayout holder, View anchor, int screenWidth, int screenHeight) {
		// Integer division happens before the multiply, so a 1080-pixel side gives 1080 / 10 * 9 =
		// 972.
		if(screenWidth < screenHeight) {
			_width = screenWidth / 10 * 9;
		} else {
			_width = screenHeight / 10 * 9;
		}
		// Must run before the holder and popup are sized, since renewalScreen is what sets
		// _height.
		initialize();
		// Clears holder so this view becomes its only child.
		holder.removeAllViews();
		holder.addView(this, Utility.getLayoutParams(0, 0, _width, _height));

		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setWidth(_width);
		popup.setHeight(_height);
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	public void setListener(PDFInfoViewListener listener) {
		_listener = listener;
	}
}
