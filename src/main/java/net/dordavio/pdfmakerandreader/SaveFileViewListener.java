/*
 * Callback through which SaveFileView reports a cancel, or a folder index and a file name.
 */
package net.dordavio.pdfmakerandreader;

public interface SaveFileViewListener {
    public void endSaveFile(boolean cancelFlag, int savePath, String fileName);
}
