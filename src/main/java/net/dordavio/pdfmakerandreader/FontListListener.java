/*
 * Callback for the font picker closing; true means Cancel, false means OK.
 */
package net.dordavio.pdfmakerandreader;

//フォント選択イベントリスナー
public interface FontListListener {
    public void endFontList(boolean event);
}
