/*
 * Holds app-wide editor settings in public static fields and offers static helpers that other code
 * calls without an instance. Small integer tags link several helpers: tags 1 to 25 pick a color in
 * getColor and the matching fill, pen1 and pen2 images, and tags 1 to 5 convert to and from
 * Typeface values through the two changeFontType overloads. Dates move as yyyyMMdd strings from
 * getTodayDate and are parsed to integers so that a later day compares larger. That comparison
 * drives the daily movie count reset, the once-a-day interstitial and the reward checks. The
 * static fields are mutable state shared by every caller in the process.
 */
package net.dordavio.pdfmakerandreader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.ads.MaxInterstitialAd;

import io.sentry.Sentry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Utility {
    /**
     * Fixed colors built once when the class loads; Color_DarkGreen has the same value that
     * getColor returns for tag 11.
     */
    static public int Color_Orange = Color.rgb(237, 125, 49);
    static public int Color_DarkGreen = Color.rgb(0, 128, 0);
    static public int selectColor = Color.rgb(255, 255, 102);
    static public boolean editMode = false;
    static public int inputMode = 0;
    static public int currentObjectTag;
    static public int beforecurrentObjectTag;
    static public int pdfPage = 1;
    static public int beforePdfPage = 1;
    static public int buttonLength;
    static public int baseLength;
    /**
     * Default Typeface.DEFAULT, which changeFontType(Typeface) maps to tag 1.
     */
    static public Typeface fontType = Typeface.DEFAULT;
    static public int fontStyle = 0;
    static public float fontSize = 12;
    /**
     * Each tag default of 1 is the tag that getColor maps to black and the image lookups map to
     * their black drawables.
     */
    static public int fontColorTag = 1;
    static public int lineColorTag = 1;
    static public int boxColorTag = 1;
    static public int lineSize = 1;
    static public int penColorTag = 1;
    static public int penType = 1;
    static public int pen1Size = 1;
    static public int pen2Size = 1;
    /**
     * getGradientWithColor reads this on each call; while it keeps its default of 0, the drawables
     * have square corners.
     */
    static public int cornerRadius;
    static public int mapBitmapPage = 0;
    static public int mapBitmapTag = 0;
    static public boolean mapTouch = false;
    /**
     * showInterstitial checks the stored "appPurchase" preference, not this field, so changing
     * this value alone does not stop the interstitial.
     */
    static public int appPurchase = 0;
    static public String freeDate = "";
    static public int toolbarPosition = 1;
    static public int maxImage = 20; //ギャラリー画像の表示数
    static public int maxMap = 2; //マップの表示数
    static public int pdfScale = 1; //PDFの拡大率
    static public boolean largeHeap = false;
    static public int memoryValue = 256;
    static public boolean smartphoneFlag = false;
    static public boolean isRakuten = false;
    /**
     * showInterstitial clears isShowInterstitial on every call and sets isFinishInterstitial true
     * after it shows an ad; nothing in this class sets isFinishInterstitial back to false, so it
     * holds for the rest of the process.
     */
    static public boolean isShowInterstitial = false;
    static public boolean isShowRakutenInterstitial = false;
    static public boolean isFinishInterstitial = false;
    //ImageButtonのセットアップ
    static public ImageButton MakeImageButton(Context c){

        // Builds a button with no padding and no visible border; adjustViewBounds lets the image
        // keep its aspect ratio, and the setBackground call replaces the transparent color set
        // just before it.
        ImageButton imageButton = new ImageButton(c);
        imageButton.setPadding( 0,  0,  0,  0 );
        imageButton.setAdjustViewBounds( true );
        imageButton.setBackgroundColor(Color.argb(0, 255, 255, 255));
        GradientDrawable effect_50 = new GradientDrawable();
        effect_50.setStroke(0, Color.argb(0, 255, 255, 255));
        imageButton.setBackground(effect_50);
        return imageButton;
    }

    //選択されていない時の背景色
    static public GradientDrawable getUnselectDrawable(){
        // Each call returns a new drawable, so a caller that changes it does not affect other
        // views; the fill is fully transparent.
        GradientDrawable effect_50 = new GradientDrawable();
        effect_50.setColor(Color.argb(0, 255, 255, 255));
        return effect_50;
    }

    //選択時の背景色
    static public GradientDrawable getSelectDrawable(){
        GradientDrawable effect_50 = new GradientDrawable();
        // Alpha 100 of 255 gives a translucent light blue, so the content underneath stays
        // visible.
        effect_50.setColor(Color.argb(100, 102, 204, 255));
        return effect_50;
    }

    //LayoutParams(RelativeLayout用）
    static public RelativeLayout.LayoutParams getLayoutParams(int left, int top, int width, int height) {
        // Width and height go to the constructor and the margins give the offset from the parent's
        // top-left, so (10, 20, w, h) places the view 10 px from the left and 20 px from the top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.addRule(RelativeLayout.ALIGN_TOP);
        return layoutParams;
    }

    //LayoutParams(LinearLayout用）
    static public LinearLayout.LayoutParams getLinearLayoutParams(int top, int left, int width, int height) {
        // Arguments come top first, then left, the reverse of getLayoutParams, and each margin is
        // mirrored: (8, 4, w, h) gives 8 above and below and 4 on each side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.topMargin = top;
        layoutParams.bottomMargin = top;
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = left;
        return layoutParams;
    }

    //テキストボックス・アノテーションの背景色・枠線
    static public GradientDrawable getGradientWithColor(int color){
        // The corner radius is read from the static cornerRadius at call time, so set it first; a
        // later change does not alter drawables already returned.
        GradientDrawable effect_50 = new GradientDrawable();
        effect_50.setColor(color);
        effect_50.setStroke(0, Color.argb(0, 255, 255, 255));
        effect_50.setCornerRadius(cornerRadius);
        return effect_50;
    }

    //画像のビットマップ取得
    static public Bitmap getBitmap(Context c, int id) {
        Resources res = c.getResources();
        // BitmapFactory returns null when the resource cannot be decoded as an image.
        return BitmapFactory.decodeResource(res, id);
    }

    //ユニークなIDを取得
    static public String getMyId(){
        Date date = new Date();
        // The pattern gives 17 digits, from year down to milliseconds, in the default time zone,
        // so ids sort by time; two calls within the same millisecond give the same string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return sdf.format(date);
    }

    //現在の日付を取得(YYYYMMdd)
    static public String getTodayDate() {
        Date date = new Date();
        // Eight fixed-width digits, year then month then day, so after Integer.parseInt a later
        // day is always the larger number; the date checks below depend on this.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date);
    }

    //YYYYMMDDをDateFormatに
    static public String formatDate(String versionDt, Context context) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String date = "";
        try {
            // Input that SimpleDateFormat cannot parse throws ParseException, the trace is printed
            // and the empty string is returned; a valid date is shown in the device locale's short
            // date style.
            Date dt = df.parse(versionDt);
            date = DateFormat.getDateFormat(context).format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //楽天リワードイベントが開催されているか（偶数月）
    static public Boolean isShowRakutenAdActivity(){
        try {
            String todayDate = getTodayDate();
            // substring(0, 6) keeps yyyyMM and substring(4, 6) of that keeps the two-digit month,
            // so a date in March gives "03" and the result is false.
            String month = todayDate.substring(0, 6).substring(4,6);
            switch (month) {
                case "02":
                case "04":
                case "06":
                case "08":
                case "10":
                case "12":
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            // catchError sends the exception message with this function name in parentheses to
            // Sentry, and an error here counts as an odd month.
            catchError("isShowRakutenAdActivity", e);
            return false;
        }
    }

    //SentryにError Send
    static public void catchError(String function, Exception e){
        //ErrorにLogを追加して送信
        Sentry.captureMessage(e.getMessage() + "(" + function + ")");
    }

    //dp→pixel
    static public float convertDp2Px(float dp, Context context){
        // Multiplies by the display density, so 10 dp at density 2.0 gives 20 px; the float is not
        // rounded.
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    //pixel→dp
    static public float convertPx2Dp(int pixel, Context context){
        final float scale = context.getResources().getDisplayMetrics().density;
        // The inverse of convertDp2Px: 30 px at density 1.5 gives 20 dp.
        return pixel / scale;
    }

    //FontTypeをtagで処理
    static public Typeface changeFontType(int tag){
        Typeface typeface;
        // Tags 1 to 5 each pick a typeface; any other tag falls back to DEFAULT, the same result
        // as tag 1.
        switch(tag) {
            case 1:
                typeface = Typeface.DEFAULT;
                break;
            case 2:
                typeface = Typeface.DEFAULT_BOLD;
                break;
            case 3:
                typeface =  Typeface.SANS_SERIF;
                break;
            case 4:
                typeface =  Typeface.SERIF;
                break;
            case 5:
                typeface =  Typeface.MONOSPACE;
                break;
            default:
                typeface =  Typeface.DEFAULT;
                break;
        }
        return typeface;
    }

    //FontTypeをTypefaceで処理
    static public int changeFontType(Typeface typeface){
        int type;
        // Compares references against the Typeface constants, so DEFAULT and every other typeface
        // map to 1; passing the result to changeFontType(int) gives back the same constant.
        if (typeface == Typeface.DEFAULT_BOLD) {
            type = 2;
        } else if (typeface == Typeface.SANS_SERIF) {
            type = 3;
        } else if (typeface == Typeface.SERIF) {
            type = 4;
        } else if (typeface == Typeface.MONOSPACE) {
            type = 5;
        } else {
            type = 1;
        }
        return type;
    }

    //colorをtagで処理
    static public int getColor(int tag){
        int color;
        // Each tag from 1 to 25 gives one opaque color, and the image lookups below use the same
        // numbering; any other tag returns 0, a fully transparent color.
        switch(tag){
            case 1:
                color=Color.BLACK;
                break;
            case 2:
                color=Color.DKGRAY;
                break;
            case 3:
                color=Color.GRAY;
                break;
            case 4:
                color=Color.LTGRAY;
                break;
            case 5:
                color=Color.WHITE;
                break;
            case 6:
                color=Color.rgb(0, 0, 128);
                break;
            case 7:
                color=Color.rgb(128, 0, 255);
                break;
            case 8:
                color=Color.BLUE;
                break;
            case 9:
                color=Color.rgb(0, 125, 252);
                break;
            case 10:
                color=Color.CYAN;
                break;
            case 11:
                color=Color.rgb(0, 128, 0);
                break;
            case 12:
                color=Color.GREEN;
                break;
            case 13:
                color=Color.rgb(196, 255, 102);
                break;
            case 14:
                color=Color.rgb(252, 252,102);
                break;
            case 15:
                color=Color.YELLOW;
                break;
            case 16:
                color=Color.rgb(125,0, 0);
                break;
            case 17:
                color=Color.rgb(128, 64, 0);
                break;
            case 18:
                color=Color.rgb(255, 128, 0);
                break;
            case 19:
                color=Color.rgb(255, 204, 102);
                break;
            case 20:
                color=Color.rgb(255, 191, 0);
                break;
            case 21:
                color=Color.rgb(112, 48, 160);
                break;
            case 22:
                color=Color.rgb(216, 131, 255);
                break;
            case 23:
                color=Color.rgb(255, 138, 216);
                break;
            case 24:
                color=Color.rgb(255, 102, 102);
                break;
            case 25:
                color=Color.RED;
                break;
            default:
                color=0;
                break;
        }
        return color;
    }

    //sleep
    static public void sleep(int time) {
        try {
            // An interrupt ends the sleep early and is not rethrown, so the caller cannot tell a
            // full sleep from a shortened one.
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }

    //アラート表示
    static public void showAlert(Context con, String title, String message){
        // アラートダイアログを表示する ----------
        AlertDialog.Builder alert = new AlertDialog.Builder(con);
        alert.setTitle(title); 			// アラートのタイトル
        alert.setMessage(message); 			// アラートのメッセージ
        alert.setPositiveButton(con.getString(R.string.OK), null); // OKボタン
        // Showing the dialog needs a Context that can host windows, such as an Activity; the null
        // listener still lets OK close the dialog.
        alert.create().show(); // アラートを表示する
    }

    //保存された動画広告回数を取得する
    static public int getMovieCount(Context context) {

        //日付が昨日までならばcountをリセットする
        int numberDate = CommonClass.getIntPreferences(context, "MovieDate");
        String todayDate = getTodayDate();
        int today = Integer.parseInt(todayDate);
        // MovieDate holds a yyyyMMdd integer; on a later day the stored count belongs to an
        // earlier day, so 0 is returned and the stored values stay unchanged until a caller saves
        // new ones.
        if (today > numberDate) {
            return 0;
        } else {
            return CommonClass.getIntPreferences(context, "MovieCount");
        }
    }

    static public boolean isNewRakutenRewardStarted() {
        //楽天新リワードが表示される日付を設定
        int newRakutenRewardStartDate = 20240226;
        int today = Integer.parseInt(Utility.getTodayDate());
        // Both sides are yyyyMMdd integers, so the result is true from the start day onward,
        // including the start day itself.
        if (today >= newRakutenRewardStartDate) {
            return true;
        }
        else {
            return false;
        }
    }

    static public int getFillColorImageId(int colorTag){
        int imageId;
        switch(colorTag){
            // Tags follow getColor's numbering, so a color and its fill image share a tag; tags
            // outside 1 to 25 return 0, which is not a valid resource id.
            case 1: imageId = R.drawable.fillcolorblack;
                break;
            case 2: imageId = R.drawable.fillcolordarkgray;
                break;
            case 3: imageId = R.drawable.fillcolorgray;
                break;
            case 4: imageId = R.drawable.fillcolorlightgray;
                break;
            case 5: imageId = R.drawable.fillcolorwhite;
                break;
            case 6: imageId = R.drawable.fillcolordarkblue;
                break;
            case 7: imageId = R.drawable.fillcolordarkblue2;
                break;
            case 8: imageId = R.drawable.fillcolor;
                break;
            case 9: imageId = R.drawable.fillcolorskyblue;
                break;
            case 10: imageId = R.drawable.fillcolorcyan;
                break;
            case 11: imageId = R.drawable.fillcolordarkgreen;
                break;
            case 12: imageId = R.drawable.fillcolorgreen;
                break;
            case 13: imageId = R.drawable.fillcolorlightgreen;
                break;
            case 14: imageId = R.drawable.fillcolorlightyellow;
                break;
            case 15: imageId = R.drawable.fillcoloryellow;
                break;
            case 16: imageId = R.drawable.fillcolordarkbrown;
                break;
            case 17: imageId = R.drawable.fillcolorbrown;
                break;
            case 18: imageId = R.drawable.fillcolororange;
                break;
            case 19: imageId = R.drawable.fillcolorlightbrown;
                break;
            case 20: imageId = R.drawable.fillcolorgold;
                break;
            case 21: imageId = R.drawable.fillcolordarkpurple;
                break;
            case 22: imageId = R.drawable.fillcolorpurple;
                break;
            case 23: imageId = R.drawable.fillcolorpink;
                break;
            case 24: imageId = R.drawable.fillcolorsalmon;
                break;
            case 25: imageId = R.drawable.fillcolorred;
                break;
            default: imageId = 0;
                break;
        }
        return imageId;
    }

    static public int getPen1ImageName(int colorTag){
        int imageId;
        switch(colorTag){
            // Uses the same tag numbering as getColor for the pen1 images, and returns 0 for
            // unknown tags.
            case 1: imageId = R.drawable.pen1black;
                break;
            case 2: imageId = R.drawable.pen1darkgray;
                break;
            case 3: imageId = R.drawable.pen1gray;
                break;
            case 4: imageId = R.drawable.pen1lightgray;
                break;
            case 5: imageId = R.drawable.pen1white;
                break;
            case 6: imageId = R.drawable.pen1darkblue;
                break;
            case 7: imageId = R.drawable.pen1darkblue2;
                break;
            case 8: imageId = R.drawable.pen1blue;
                break;
            case 9: imageId = R.drawable.pen1skyblue;
                break;
            case 10: imageId = R.drawable.pen1cyan;
                break;
            case 11: imageId = R.drawable.pen1darkgreen;
                break;
            case 12: imageId = R.drawable.pen1green;
                break;
            case 13: imageId = R.drawable.pen1lightgreen;
                break;
            case 14: imageId = R.drawable.pen1lightyellow;
                break;
            case 15: imageId = R.drawable.pen1yellow;
                break;
            case 16: imageId = R.drawable.pen1darkbrown;
                break;
            case 17: imageId = R.drawable.pen1brown;
                break;
            case 18: imageId = R.drawable.pen1orange;
                break;
            case 19: imageId = R.drawable.pen1lightbrown;
                break;
            case 20: imageId = R.drawable.pen1gold;
                break;
            case 21: imageId = R.drawable.pen1darkpurple;
                break;
            case 22: imageId = R.drawable.pen1purple;
                break;
            case 23: imageId = R.drawable.pen1pink;
                break;
            case 24: imageId = R.drawable.pen1salmon;
                break;
            case 25: imageId = R.drawable.pen1red;
                break;
            default: imageId = 0;
                break;
        }
        return imageId;
    }

    static public int getPen2ImageName(int colorTag){
        int imageId;
        switch(colorTag){
            // Uses the same tag numbering as getColor for the pen2 images, and returns 0 for
            // unknown tags.
            case 1: imageId = R.drawable.pen2black;
                break;
            case 2: imageId = R.drawable.pen2darkgray;
                break;
            case 3: imageId = R.drawable.pen2gray;
                break;
            case 4: imageId = R.drawable.pen2lightgray;
                break;
            case 5: imageId = R.drawable.pen2white;
                break;
            case 6: imageId = R.drawable.pen2darkblue;
                break;
            case 7: imageId = R.drawable.pen2darkblue2;
                break;
            case 8: imageId = R.drawable.pen2blue;
                break;
            case 9: imageId = R.drawable.pen2skyblue;
                break;
            case 10: imageId = R.drawable.pen2cyan;
                break;
            case 11: imageId = R.drawable.pen2darkgreen;
                break;
            case 12: imageId = R.drawable.pen2green;
                break;
            case 13: imageId = R.drawable.pen2lightgreen;
                break;
            case 14: imageId = R.drawable.pen2lightyellow;
                break;
            case 15: imageId = R.drawable.pen2yellow;
                break;
            case 16: imageId = R.drawable.pen2darkbrown;
                break;
            case 17: imageId = R.drawable.pen2brown;
                break;
            case 18: imageId = R.drawable.pen2orange;
                break;
            case 19: imageId = R.drawable.pen2lightbrown;
                break;
            case 20: imageId = R.drawable.pen2gold;
                break;
            case 21: imageId = R.drawable.pen2darkpurple;
                break;
            case 22: imageId = R.drawable.pen2purple;
                break;
            case 23: imageId = R.drawable.pen2pink;
                break;
            case 24: imageId = R.drawable.pen2salmon;
                break;
            case 25: imageId = R.drawable.pen2red;
                break;
            default: imageId = 0;
                break;
        }
        return imageId;
    }

    /**
     * The daily interstitial of the list and settings screens, for non-purchasers by the stored
     * purchase state.
     */
    static public void showInterstitial(Context context, MaxInterstitialAd interstitialAd) {
        // Cleared at the start of every call; this method never sets it to true.
        isShowInterstitial = false;
        try {
            // Returns at once when the stored purchase flag is 1 or when an ad has already been
            // shown in this process.
            if (CommonClass.getIntPreferences(context, "appPurchase") == 1 || isFinishInterstitial) {
                return;
            }
            int interstitialDate = CommonClass.getIntPreferences(context, "interstitialDate");
            int today = Integer.parseInt(getTodayDate());
            // The ad is shown only when the ad object exists, is ready, and no ad is recorded for
            // today; interstitialDate is a yyyyMMdd integer, so on a later day today is larger.
            if (interstitialAd != null && today > interstitialDate) {
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                    // Today is saved only after showAd runs, so an ad that was not ready leaves
                    // the date unchanged and a later call on the same day can still try.
                    CommonClass.saveIntPreference(context, "interstitialDate", today);
                    // Shared flag, so no further interstitial is shown from either screen.
                    isFinishInterstitial = true;
                }
            }
        } catch (Exception e) {
            // Any exception is reported through catchError and the call returns without showing an
            // ad.
            catchError("showInterstitial", e);
        }
    }
}
