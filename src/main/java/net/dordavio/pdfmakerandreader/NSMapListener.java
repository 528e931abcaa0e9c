/*
 * Called when an NSMapView is tapped; NSMapView always passes false for isLongTap.
 */
package net.dordavio.pdfmakerandreader;

public interface NSMapListener {
    public void selectMap(boolean isLongTap);
}
