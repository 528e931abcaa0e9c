/*
 * Callbacks a host implements to learn how the PDF dialog ended.
 */
package net.dordavio.pdfmakerandreader;

import android.widget.EditText;

public interface PDFInfoViewListener {
	public void showSoftKeyboard(EditText edit);
	public void endPDFInfoView(boolean cancelFlag);
}
