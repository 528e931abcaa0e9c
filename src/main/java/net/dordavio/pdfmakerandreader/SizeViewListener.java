/*
 * Callback SizeView calls on closing; cancel is true for Cancel, false after OK.
 */
package net.dordavio.pdfmakerandreader;

public interface SizeViewListener {
    public void endSizeView(boolean cancel);
}
