package net.dordavio.pdfmakerandreader;

/**
 * Called by BuyInAppPurchaseView: buttonClick gets 1 close, 2 buy, 3 restore, 4 rewarded video.
 */
public interface BaseListener {
    public void buttonClick(int nTag);
    public void listViewClick();
}
