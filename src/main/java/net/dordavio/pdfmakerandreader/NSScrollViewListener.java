/*
 * Receives NSScrollView's new and previous scroll offsets after each change.
 */
package net.dordavio.pdfmakerandreader;

public interface NSScrollViewListener {

    public void onScrollChanged(int x, int y, int oldX, int oldY);
}
