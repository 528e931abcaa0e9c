/*
 * Builds a save form inside a scroll view: a header, a list of the public storage folders that
 * exist on the device, a path label, a file-name field with a fixed .PDF suffix, and Cancel and OK
 * buttons. The constructor creates and styles the views and fills the folder list. The owner then
 * sets _width, calls setListener and then initialize, whose call to renewalScreen lays the views
 * out at absolute positions and computes _height. Button presses end in
 * SaveFileViewListener.endSaveFile, which receives a cancel flag, the selected list index and the
 * chosen name.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveFileView extends ScrollView {

    private Context _context;
    private RelativeLayout _layout;
    private NSView _viewHead;
    private NSTextView _textHead;
    private NSTextView _textFolder;
    private ListView _listView1;
    private NSTextView _textPath;
    private NSTextView _textFileName;
    private EditText _editPDF;
    private NSTextView _textPDF;
    private Button _buttonCancel;
    private Button _buttonOK;

    /**
     * Display names of the folders found to exist, in the order Documents, Downloads, mounted,
     * shared; it backs the adapter and also decides whether OK is shown.
     */
    private List<String> _directory = new ArrayList<>();
    /**
     * Index of the checked row; it starts at 0, and endSaveFile receives this index, not the path.
     */
    private int _selectDirectory = 0;
    private String _selectDirectoryPath = "";
    private DirectoryAdapter _directoryAdapter = new DirectoryAdapter();
    /**
     * Name passed to initialize, reused when the user clears the field before pressing OK.
     */
    private String _oldFileName = "";

    public int _width = 0;
    public int _height = 0;
    private SaveFileViewListener _listener;
    public SaveFileView(Context context) {
        super(context);
        _context = context;
        try{
            _layout = new RelativeLayout(_context);
            addView(_layout);
            _viewHead = new NSView(_context);
            _viewHead.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.rgb(217, 217, 217), Color.WHITE}));
            _textHead = new NSTextView(_context);
            _textHead.setText(_context.getString(R.string.Save));
            _textHead.setGravity(Gravity.CENTER);
            _textHead.setPadding(0, 0, 0, 0);
            _textHead.setBackgroundColor(Color.argb(0, 0xff, 0xff, 0xff));
            _textHead.setTextColor(Color.BLACK);
            // Larger 18 sp text applies only on non-smartphone devices whose pdfScale is 2; the
            // same test recurs for the labels and buttons below.
            if (!Utility.smartphoneFlag &&  Utility.pdfScale == 2) {
                _textHead.setTextSize(18);
            }

            _textFolder = new NSTextView(_context);
            _textFolder.setText(_context.getString(R.string.Folder));
            _textFolder.setTextColor(Color.WHITE);
            _textFolder.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            _textFolder.setPadding(0, 0, 0, 0);
            _textFolder.setBackgroundColor(Color.argb(0, 0xff, 0xff, 0xff));
            if (!Utility.smartphoneFlag &&  Utility.pdfScale == 2) {
                _textFolder.setTextSize(18);
            }

            _listView1 = new ListView(_context);
            _listView1.setAdapter(_directoryAdapter);
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(1, Color.LTGRAY);
            gd.setColor(Color.WHITE);
            _listView1.setBackground(gd);
            ColorDrawable colorDrawable = new ColorDrawable();
            colorDrawable.setColor(Color.LTGRAY);
            _listView1.setDivider(colorDrawable);
            _listView1.setDividerHeight(1);
            _listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try{
                        // The previous row loses its check mark and the tapped row gains it; the
                        // height is set again after each drawable change, as getView does, so both
                        // rows keep the buttonLength height.
                        CheckedTextView ctv = _listView1.getChildAt(_selectDirectory).findViewWithTag("text");
                        ctv.setCheckMarkDrawable(0);
                        ctv.setHeight(Utility.buttonLength);
                        ctv = _listView1.getChildAt(position).findViewWithTag("text");
                        ctv.setCheckMarkDrawable(R.drawable.check);
                        ctv.setHeight(Utility.buttonLength);
                        _selectDirectory = position;
                        // The path shown depends only on the position number; a position outside 0
                        // to 3 leaves the previous path in place.
                        switch(_selectDirectory){
                            case 0:
                                _selectDirectoryPath = Environment
                                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath();
                                break;
                            case 1:
                                _selectDirectoryPath = Environment
                                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                                break;
                            case 2:
                                _selectDirectoryPath = Environment
                                        .getExternalStoragePublicDirectory("mounted").getPath();
                                break;
                            case 3:
                                _selectDirectoryPath = Environment
                                        .getExternalStoragePublicDirectory("shared").getPath();
                                break;
                        }
                        _textPath.setText("PATH:" + _selectDirectoryPath);
                    }catch(Exception e){
                        Utility.catchError("ListView1_onItemClick", e);
                    }
                }
            });

            // Each folder is listed only if it already exists, so the list may hold anywhere from
            // zero to four entries.
            File directory;
            directory = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath());
            if(directory.exists()){
                _directory.add("Documents");
            }
            directory = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
            if(directory.exists()){
                _directory.add("DownLoads");
            }
            directory = new File(Environment
                    .getExternalStoragePublicDirectory("mounted").getPath());
            if(directory.exists()){
                _directory.add("MEDIA MOUNTED");
            }
            directory = new File(Environment
                    .getExternalStoragePublicDirectory("shared").getPath());
            if(directory.exists()){
                _directory.add("MEDIA SHARED");
            }
            // The selection defaults to the first row and to the Documents path, whatever was
            // listed.
            _selectDirectory = 0;
            _selectDirectoryPath = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath();

            _textPath = new NSTextView(_context);
            _textPath.setText("PATH:" + _selectDirectoryPath);
            _textPath.setTextColor(Color.WHITE);
            _textPath.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            _textPath.setPadding(0, 0, 0, 0);
            _textPath.setBackgroundColor(Color.argb(0, 0xff, 0xff, 0xff));
            if (!Utility.smartphoneFlag &&  Utility.pdfScale == 2) {
                _textPath.setTextSize(18);
            }

            _textFileName = new NSTextView(_context);
            _textFileName.setText("File Name");
            _textFileName.setTextColor(Color.WHITE);
            _textFileName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            _textFileName.setPadding(0, 0, 0, 0);
            _textFileName.setBackgroundColor(Color.argb(0, 0xff, 0xff, 0xff));
            if (!Utility.smartphoneFlag &&  Utility.pdfScale == 2) {
                _textFileName.setTextSize(18);
            }
            if (Utility.smartphoneFlag) {
                _textFileName.setTextSize(14);
            }

            _editPDF = new EditText(_context);
            _editPDF.setFocusable(true);
            _editPDF.setMovementMethod(new ScrollingMovementMethod());
            _editPDF.setLines(1);
            _editPDF.setInputType(InputType.TYPE_CLASS_TEXT);
            InputFilter[] filters = new InputFilter[1];
            // Input is capped at 50 characters; the .PDF suffix is shown in a separate label and
            // is not typed.
            filters[0] = new InputFilter.LengthFilter(50);
            _editPDF.setFilters(filters);
            if (Utility.smartphoneFlag) {
                _editPDF.setTextSize(14);
                _editPDF.setTextColor(Color.WHITE);
            }

            _textPDF = new NSTextView(_context);
            _textPDF.setText(".PDF");
            _textPDF.setTextColor(Color.WHITE);
            _textPDF.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            _textPDF.setPadding(0, 0, 0, 0);
            _textPDF.setBackgroundColor(Color.argb(0, 0xff, 0xff, 0xff));
            if (!Utility.smartphoneFlag &&  Utility.pdfScale == 2) {
                _textPDF.setTextSize(18);
            }
            if (Utility.smartphoneFlag) {
                _textPDF.setTextSize(14);
            }

            _buttonCancel = new Button(_context);
            _buttonCancel.setPadding(0, 0, 0, 0);
            _buttonCancel.setText(_context.getString(R.string.Cancel));
            _buttonCancel.setTextColor(Color.WHITE);
            if (!Utility.smartphoneFlag &&  Utility.pdfScale == 2) {
                _buttonCancel.setTextSize(18);
            }
            gd = new GradientDrawable();
            gd.setCornerRadius(Utility.cornerRadius);
            gd.setColor(Color.RED);
            _buttonCancel.setBackground(gd);
            _buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel always reports index -1 and an empty name; _listener must already be
                    // set, since this handler has no try block.
                    _listener.endSaveFile(true, -1, "");
                }
            });

            _buttonOK = new Button(_context);
            _buttonOK.setPadding(0, 0, 0, 0);
            _buttonOK.setText(_context.getString(R.string.OK));
            _buttonOK.setTextColor(Color.WHITE);
            if (!Utility.smartphoneFlag &&  Utility.pdfScale == 2) {
                _buttonOK.setTextSize(18);
            }
            gd = new GradientDrawable();
            gd.setCornerRadius(Utility.cornerRadius);
            gd.setColor(Color.BLUE);
            _buttonOK.setBackground(gd);
            _buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field falls back to the name given to initialize; a name made only
                    // of spaces is passed on unchanged.
                    String fileName = _editPDF.getText().toString();
                    if(fileName.length() == 0){
                        fileName = _oldFileName;
                    }
                    _listener.endSaveFile(false, _selectDirectory, fileName);
                }
            });

        }catch(Exception e){
            Utility.catchError("SaveFileView", e);
        }
    }

    public void initialize(String fileName){
        try{
            _editPDF.setText(fileName);
            _oldFileName = fileName;
            // Relies on _width having been set already, since renewalScreen derives every position
            // from it.
            renewalScreen();
        }catch(Exception e){
            Utility.catchError("initialize", e);
        }
    }

    /**
     * Clears and re-adds every view, so it can run again after _width changes. With buttonLength
     * 50, y is 25 and the rows fall at: folder label 75, list 125 (200 tall), path 350, file-name
     * label 425, field and suffix 475, buttons 550.
     */
    public void renewalScreen(){
        try{
            _layout.removeAllViews();
            _layout.addView(_viewHead, Utility.getLayoutParams(0, 0, _width, Utility.buttonLength));
            _layout.addView(_textHead, Utility.getLayoutParams(0, 0, _width, Utility.buttonLength));
            int y = Utility.buttonLength / 2;
            int top = y + Utility.buttonLength;
            _layout.addView(_textFolder, Utility.getLayoutParams(y, top, _width - y * 2, Utility.buttonLength));
            top += Utility.buttonLength;
            _layout.addView(_listView1, Utility.getLayoutParams(y, top,
                    _width - y * 2, Utility.buttonLength * 4));
            top += Utility.buttonLength * 4 + y;
            _layout.addView(_textPath, Utility.getLayoutParams(y, top,
                    _width - y * 2, Utility.buttonLength));
            top += Utility.buttonLength + y;
            _layout.addView(_textFileName, Utility.getLayoutParams(y, top,
                    _width - y * 2, Utility.buttonLength));
            top += Utility.buttonLength;
            // The field ends where the .PDF label starts, at _width - y - buttonLength, so the two
            // read as one name.
            _layout.addView(_editPDF, Utility.getLayoutParams(y, top,
                    _width - y * 2 - Utility.buttonLength, Utility.buttonLength));
            _layout.addView(_textPDF, Utility.getLayoutParams(_width - y - Utility.buttonLength, top,
                    Utility.buttonLength, Utility.buttonLength));
            top += Utility.buttonLength + y;
            // With _width 600 and buttonLength 50, w is 200 and w2 is 50: Cancel spans 50 to 250
            // and OK spans 350 to 550, leaving 50 at each edge and 100 between them.
            int w = (_width - Utility.buttonLength * 4) / 2;
            int w2 = (_width - w * 2) / 4;
            _layout.addView(_buttonCancel, Utility.getLayoutParams(w2, top,
                    w, Utility.buttonLength));
            // OK is left out when no folder exists, so the user can only cancel.
            if(_directory.size() > 0) {
                _layout.addView(_buttonOK, Utility.getLayoutParams(w2 * 3 + w, top,
                        w, Utility.buttonLength));
            }
            // _height ends one margin below the buttons, 625 in the example above, so after this
            // call it reflects the laid-out content.
            _height = top + Utility.buttonLength + y;
        }catch(Exception e){
            Utility.catchError("renewalScreen", e);
        }
    }

    public void setListener(SaveFileViewListener listener) {
        _listener = listener;
    }

    /**
     * Adapter over _directory that shows each name in a CheckedTextView tagged "text"; the item
     * click handler finds that view again through the tag.
     */
    private class DirectoryAdapter extends BaseAdapter {

        @Override
        public int getCount() { return _directory.size(); }

        @Override
        public long getItemId(int id) { return id; }

        @Override
        public String getItem(int position) { return _directory.get(position); }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built once and then recycled, and the tagged CheckedTextView is looked up
            // on both new and reused rows.
            if (convertView == null){
                LinearLayout linearLayout = new LinearLayout(_context);
                convertView = linearLayout;
                linearLayout.setPadding(0, 0, 0, 0);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                CheckedTextView ctv = new CheckedTextView(_context);
                ctv.setTag("text");
                ctv.setTextColor(Color.BLACK);
                ctv.setPadding(5, 0,0, 0);
                ctv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                if (!Utility.smartphoneFlag && Utility.pdfScale == 2) {
                    ctv.setTextSize(18);
                }
                ctv.setHeight(Utility.buttonLength);
                linearLayout.addView(ctv);
            }
            CheckedTextView ctv = convertView.findViewWithTag("text");
            ctv.setText(_directory.get(position));
            // Only the row matching _selectDirectory gets the check drawable, so a recycled row
            // loses a mark it showed for another position.
            if(position == _selectDirectory){
                ctv.setCheckMarkDrawable(R.drawable.check);
                ctv.setChecked(true);
            }else{
                ctv.setCheckMarkDrawable(0);
            }
            ctv.setHeight(Utility.buttonLength);
            return convertView;
        }
    }
}
