/*
 * Receives MapSupportView's submitted search text and chosen map type (0, 1 or 2).
 */
package net.dordavio.pdfmakerandreader;

public interface MapSupportViewListener {

    public void searchAddress(String search);
    public void changeMapType(int mapTypeId);
}
