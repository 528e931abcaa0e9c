/*
 * Declares the callbacks that a PDF view calls on its host to change buttons, selection and resize
 * lines, the map and its pin, the font display, the gallery and the soft keyboard. Implementers
 * decide what each call does, and the interface sets no order for the calls.
 */
package net.dordavio.pdfmakerandreader;

import android.widget.EditText;

public interface ViewPDFListener {
    //マーカー・ペン描画時ボタンの色を変える
    void changeButtonColor(int numb);
    //PDFをタッチしたら各ボタンをInvisibleに
    void hideObjectLine(int viewTag, int hide);
    //マップ削除
    void deleteMap();
    //選択されたオブジェクトのサイズ変更線を表示
    void showSelectBox();
    //マップの状態変更
    void showMap(boolean isSmall, int page, int tag);
    //フォントの表示変更
    void displayFont();
    //PDFの変更線表示
    void showPDFLine();
    //キーボードを表示
    void showSoftKeyboard(EditText editText);
    //キーボードを非表示
    void hideSoftKeyboard(EditText editText);
    //ギャラリーを表示(PDFView)
    void showGallery();
    //マップサポートビューを非表示
    void hideMapSupportView();
    //マップサポートビューを表示
    void showMapSupportView();
    //マップページ・タグを取得
    void getMapBitmap(int page, int tag);
    //マップのピンを表示/変える
    void showMapPin(double latitude, double longitude, boolean isTransform);
    //場所の情報を編集画面にセット
    void showMapPlace();
    //Viewの表示/非表示を変更
    void showObjectsButton();
    void showOperateButton();
}
