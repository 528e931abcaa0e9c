/*
 * Stores PDF documents, their pages and the objects drawn on each page in one local SQLite file,
 * through a nested SQLiteOpenHelper that creates three tables. Each method builds its own helper,
 * opens the database, runs one query or a short series of writes, and closes the database before
 * returning, so no connection is shared between calls. Read methods return nothing (except the
 * page count) and instead fill the public lists on the instance, which callers read afterwards.
 * Object insert methods first delete the matching row through another method, then insert, so
 * saving again replaces an object. Failures caught in each method go to Utility.catchError instead
 * of being thrown.
 */
package net.dordavio.pdfmakerandreader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * An instance keeps the results of its latest read calls in the public lists below; each read
 * clears the lists it fills before querying, so they never mix rows from two calls.
 */
public class CommonData {

    /**
     * File name given to every DBHelper, so all methods work on the same database file.
     */
    private static final String DB_NAME = "pdfmakerandreader.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade only
     * when this one is higher; onCreate runs only when the file is first created, so edits to the
     * create statements alone do not reach an existing file.
     */
    private static final int DB_VERSION = 1;

    /**
     * Used by the insert, update and delete calls; the raw select queries spell the table names
     * themselves, so a rename has to change both.
     */
    public static final String DB_TABLE_PdfMaster = "PdfMaster";
    public static final String DB_TABLE_PageMaster = "PageMaster";
    public static final String DB_TABLE_ObjectMaster = "ObjectMaster";

    /**
     * Parallel lists filled by getPdfList: index i of each refers to the same PdfMaster row, in
     * pdfName order.
     */
    public ArrayList<String> _pdfId = new ArrayList<String>();
    public ArrayList<String> _pdfName = new ArrayList<String>();
    public ArrayList<String> _date = new ArrayList<String>();

    /**
     * Parallel lists filled by getPageMaster and getPageMasterPerPage; index i of each belongs to
     * the same page row, and the numeric columns are kept as decimal strings, for example page
     * number 3 as "3".
     */
    public ArrayList<String> _pdfPageId = new ArrayList<String>();
    public ArrayList<String> _pdfPageNo = new ArrayList<String>();
    public ArrayList<String> _pdfImageWidth = new ArrayList<String>();
    public ArrayList<String> _pdfImageHeight = new ArrayList<String>();
    public ArrayList<Bitmap> _pdfImage = new ArrayList<Bitmap>();
    /**
     * "1" when the page image at the same index was decoded from the stored blob, "0" when the row
     * had no image and the white placeholder was used instead.
     */
    public ArrayList<String> _pdfImageFlag = new ArrayList<String>();

    /**
     * One ObjectMaster row per entry, column name to value, filled by getObjectMaster.
     */
    public ArrayList<ContentValues> _objectData = new ArrayList<ContentValues>();

    /**
     * Opens or creates the database file; onCreate builds the three tables the methods of
     * CommonData read and write.
     */
    public static class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context) {
            // A null cursor factory makes SQLite use its default cursors.
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * The "if not exists" guards make these statements harmless if run against tables that
         * already exist.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            //テーブル作成
            db.execSQL("create table if not exists PdfMaster(pdfId text primary key,pdfName text,date text,others text)");
            // Pages are keyed by (pdfId, pdfPageId), so inserting the same pair twice fails in
            // insertOrThrow.
            db.execSQL("create table if not exists PageMaster(pdfId text,pdfPageId text,pdfPageNo integer,width integer,height integer,image BLOB,others text,primary key(pdfId,pdfPageId))");
            // ObjectMaster has no primary key, so nothing in the schema stops duplicate objects;
            // the insert methods below delete the matching row first to keep one row per object.
            db.execSQL("create table if not exists ObjectMaster(pdfId text,pdfPageId text,objectId text,objectType integer,xPosition integer,yPosition integer,width integer,height integer,lineMinX integer,lineMinY integer,lineMaxX integer,lineMaxY integer,frontBackType integer,frontBackDateTime text,data BLOB,textString text,colorTag integer,arrowFlag integer,latitude real,longitude real,annotationlatitude real,annotationlongitude real,zoom integer,fontType integer,fontStyle integer,size real,mapType integer,other text)");
        }

        /**
         * Runs only when DB_VERSION rises above the version in the file; its body makes no schema
         * change.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            //DBの更新時発動
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  getPdfList
    //**  Description   ::  PdfMasterからPdfデータを取得する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void getPdfList(Context context){
        // A new helper per call; the connection it opens is closed in the finally block.
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Cleared before the query, so after an error the lists hold only rows read in this
            // call, never those of an earlier one.
            _pdfId.clear();
            _pdfName.clear();
            _date.clear();
            // Text sorting uses SQLite's default BINARY collation, so uppercase names sort before
            // lowercase ones, for example "Zoo" before "apple".
            cursor = db.rawQuery("select pdfId,pdfName,date from PdfMaster order by pdfName", null);
            // With zero rows the loop is skipped and the lists stay empty; otherwise moveToFirst
            // positions the cursor before the first read and moveToNext advances once per row.
            int listCount = cursor.getCount();
            if (listCount >0) {
                cursor.moveToFirst();
                for (int listIndex = 0; listIndex < listCount; listIndex++) {
                    _pdfId.add(cursor.getString(0));
                    _pdfName.add(cursor.getString(1));
                    _date.add(cursor.getString(2));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch(Exception e){
            // The error is reported and not rethrown, so the caller sees only whatever the lists
            // hold.
            Utility.catchError("getCompetitionList", e);
        } finally {
            // Runs on success and on error, so the connection does not stay open.
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  insertPdfMaster
    //**  Description   ::  PdfMasterにデータを挿入する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void insertPdfMaster(Context context, String pdfId, String pdfName, String date){
        DBHelper helper = new DBHelper(context);
        // No helper.close() follows here; only the database handle is closed in the finally block.
        SQLiteDatabase db = helper.getWritableDatabase();

        try{
            ContentValues values = new ContentValues();
            values.put("pdfId",pdfId);
            values.put("pdfName",pdfName);
            values.put("date",date);
            // Stored as an empty string, not NULL, so the column is never NULL for rows inserted
            // here.
            values.put("others", "");
            // insertOrThrow raises SQLException on a constraint failure, for example a pdfId
            // already present as primary key; it is caught below, so the existing row is kept
            // unchanged and nothing is inserted.
            db.insertOrThrow(DB_TABLE_PdfMaster, null, values);
        } catch(SQLException e){
            Utility.catchError("insertPdfMaster", e);
        } finally {
            db.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  deletePdfMaster
    //**  Description   ::  PdfMaster、PageMaster、ObjectMasterからデータを削除する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void deletePdfMaster(Context context, String refPdfId){
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try{
            // Child rows go first: objects, then pages, then the PdfMaster row itself. A pdfId
            // matching nothing deletes nothing and raises no error; no transaction wraps the
            // three, so each delete takes effect on its own.
            db.delete(CommonData.DB_TABLE_ObjectMaster, "pdfId = ?", new String[] {refPdfId});
            db.delete(CommonData.DB_TABLE_PageMaster,"pdfId = ?",new String[] {refPdfId});
            db.delete(CommonData.DB_TABLE_PdfMaster,"pdfId = ?",new String[] {refPdfId});
        } catch(SQLException e){
            Utility.catchError("deletePdfMaster", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  updatePdfMaster
    //**  Description   ::  PdfMasterのデータを更新する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void updatePdfMaster(Context context, String refPdfId, String refPdfName, String refDate) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("pdfName",refPdfName);
            values.put("date",refDate);
            // Only the name and date change; pdfId is the key and stays. An unknown pdfId updates
            // zero rows without any error.
            db.update(CommonData.DB_TABLE_PdfMaster,values,"pdfId = ?",new String[]{refPdfId});

        } catch (Exception e) {
            Utility.catchError("updatePdfMaster", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  insertPageMaster
    //**  Description   ::  PageMasterにデータを挿入する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void insertPageMaster(Context context, String pdfId, String pdfPageId, int pdfPageNo, byte[] objectImage, int width, int height){
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try{
            ContentValues values = new ContentValues();
            values.put("pdfId",pdfId);
            values.put("pdfPageId",pdfPageId);
            values.put("pdfPageNo",pdfPageNo);
            values.put("width",width);
            values.put("height",height);
            // A null image stores NULL in the column, which getPageMaster later replaces with the
            // white placeholder and flag "0".
            values.put("image",objectImage);
            values.put("others", "");
            // A second insert with the same (pdfId, pdfPageId) fails on the primary key and is
            // reported through catchError, leaving the earlier row as it was.
            db.insertOrThrow(DB_TABLE_PageMaster, null, values);
        } catch(SQLException e){
            Utility.catchError("insertPageMaster", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  updatePageMaster
    //**  Description   ::  PageMasterのデータを更新する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void updatePageMaster(Context context, String refPdfId, String refPdfPageId, byte[] refImage) {
        // This overload replaces only the image; passing null makes later reads show the
        // placeholder with flag "0".
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("image",refImage);
            db.update(CommonData.DB_TABLE_PageMaster,values,"pdfId = ? and pdfPageId = ?",new String[]{refPdfId,refPdfPageId});

        } catch (Exception e) {
            Utility.catchError("updatePageMaster", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  updatePageMaster
    //**  Description   ::  PageMasterのデータを更新する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void updatePageMaster(Context context, String refPdfId, String refPdfPageId, int refPdfPageNo) {
        // This overload, told apart by its int last parameter, changes only the page number, which
        // is the sort key of getPageMaster; reordering pages means calling it once per moved page.
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("pdfPageNo",refPdfPageNo);
            db.update(CommonData.DB_TABLE_PageMaster,values,"pdfId = ? and pdfPageId = ?",new String[]{refPdfId,refPdfPageId});

        } catch (Exception e) {
            Utility.catchError("updatePageMaster", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  deletePageMaster
    //**  Description   ::  PageMasterのデータを削除する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void deletePageMaster(Context context, String refPdfId, String refPdfPageId) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Removes only the page row; ObjectMaster rows of the page remain until
            // deleteObjectMaster(context, pdfId, pdfPageId) is called.
            db.delete(CommonData.DB_TABLE_PageMaster,"pdfId = ? and pdfPageId = ?",new String[]{refPdfId,refPdfPageId});

        } catch (Exception e) {
            Utility.catchError("deletePageMaster", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  getPageMaster
    //**  Description   ::  PageMasterのデータを取得する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void getPageMaster(Context context,String refPdfId){
        // Unlike most methods here, the helper is not closed and the database close runs after the
        // catch rather than in a finally block.
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            _pdfPageId.clear();
            _pdfPageNo.clear();
            _pdfImageWidth.clear();
            _pdfImageHeight.clear();
            _pdfImage.clear();
            _pdfImageFlag.clear();
            // String.valueOf on a null String returns the text "null", so a null id queries for
            // pdfId 'null' instead of failing on a null bind argument.
            cursor = db.rawQuery("select pdfPageId,pdfPageNo,width,height,image from PageMaster where pdfId=? order by pdfPageNo", new String[]{String.valueOf(refPdfId)});
            int listCount = cursor.getCount();
            if (listCount >0) {
                cursor.moveToFirst();
                for (int listIndex = 0; listIndex < listCount; listIndex++) {
                    _pdfPageId.add(cursor.getString(0));
                    // Integer columns are read with getInt and stored as strings, so a NULL column
                    // becomes "0" rather than null.
                    _pdfPageNo.add(String.valueOf(cursor.getInt(1)));
                    _pdfImageWidth.add(String.valueOf(cursor.getInt(2)));
                    _pdfImageHeight.add(String.valueOf(cursor.getInt(3)));
                    // A non-null blob is decoded; BitmapFactory.decodeByteArray returns null for
                    // bytes it cannot decode, and that null would still be added with flag "1".
                    if(cursor.getBlob(4) != null){
                        byte[] clipData = cursor.getBlob(4);
                        Bitmap thumbnailBitmap = BitmapFactory.decodeByteArray(clipData, 0, clipData.length);
                        _pdfImage.add(thumbnailBitmap);
                        _pdfImageFlag.add("1");
                    }else{
                        // Pages without an image get a bitmap decoded from R.drawable.white,
                        // decoded again for each such row, so the lists keep the same length.
                        Bitmap thumbnailBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.white);
                        _pdfImage.add(thumbnailBitmap);
                        _pdfImageFlag.add("0");
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch(Exception e){
            Utility.catchError("getPageMaster", e);
        }
        db.close();
    }

    /**
     * Returns the number of page rows for the document, or 0 when none exist or the query fails;
     * only the row count of the cursor is used, not its columns.
     */
    public int getPageCount(Context context,String refPdfId){
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        int returnCount=0;
        try {
            cursor = db.rawQuery("select pdfPageId,pdfPageNo,width,height,image from PageMaster where pdfId=? order by pdfPageNo", new String[]{String.valueOf(refPdfId)});
            returnCount = cursor.getCount();
            cursor.close();
        }catch(Exception e){
            Utility.catchError("getPageCount", e);
        } finally {
            db.close();
            helper.close();
        }
        // Stays at 0 if the query threw before the count was taken.
        return returnCount;
    }

    //*********************************************************************************************************
    //**  Function      ::  getPageMasterPerPage
    //**  Description   ::  PageMasterのデータを取得する、PagePerで取得
    //**  Return        ::  none
    //*********************************************************************************************************
    public void getPageMasterPerPage(Context context,String refPdfId,int refPageNo){
        // Fills the same lists as getPageMaster, but only with rows whose pdfPageNo equals
        // refPageNo, so after this call index 0 is that page.
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            _pdfPageId.clear();
            _pdfPageNo.clear();
            _pdfImageWidth.clear();
            _pdfImageHeight.clear();
            _pdfImage.clear();
            _pdfImageFlag.clear();
            // The page number is appended as decimal text, for example 2 gives "pdfPageNo=2"; with
            // no order by, rows sharing that number come back in whatever order SQLite returns
            // them.
            cursor = db.rawQuery("select pdfPageId,pdfPageNo,width,height,image from PageMaster where pdfId=? and pdfPageNo="+refPageNo, new String[]{String.valueOf(refPdfId)});
            // Zero when the page number is absent, which leaves every list empty.
            int listCount = cursor.getCount();
            if (listCount >0) {
                cursor.moveToFirst();
                for (int listIndex = 0; listIndex < listCount; listIndex++) {
                    _pdfPageId.add(cursor.getString(0));
                    _pdfPageNo.add(String.valueOf(cursor.getInt(1)));
                    _pdfImageWidth.add(String.valueOf(cursor.getInt(2)));
                    _pdfImageHeight.add(String.valueOf(cursor.getInt(3)));
                    if(cursor.getBlob(4) != null){
                        byte[] clipData = cursor.getBlob(4);
                        Bitmap thumbnailBitmap = BitmapFactory.decodeByteArray(clipData, 0, clipData.length);
                        _pdfImage.add(thumbnailBitmap);
                        _pdfImageFlag.add("1");
                    }else{
                        Bitmap thumbnailBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.white);
                        _pdfImage.add(thumbnailBitmap);
                        _pdfImageFlag.add("0");
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch(Exception e){
            Utility.catchError("getPageMasterPerPage", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  getObjectMaster
    //**  Description   ::  ObjectMasterからページのオブジェクトを背面から前面の順に取得する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void getObjectMaster(Context context, String refPdfId, String refPdfPageId){
        // Each row becomes one ContentValues in _objectData, keyed by column name because the
        // query selects every column.
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Rows sent to the back (frontBackType 0) come first, the one sent last lowest; the
            // others follow by frontBackDateTime, so the one made or brought to the front last is
            // on top.
            _objectData.clear();
            // Example: back rows A (time "t2") and B ("t1"), and rows D (type 2, "t0") and C (type
            // 1, "t3") give A, B, D, C, bottom to top. The time column is text, so it compares
            // character by character: "10" sorts before "9".
            cursor = db.rawQuery("select * from ObjectMaster where pdfId=? and pdfPageId=? order by frontBackType<>0, case when frontBackType=0 then frontBackDateTime end desc, frontBackDateTime", new String[]{refPdfId, refPdfPageId});
            // Starts before the first row, so an empty cursor runs the loop zero times and leaves
            // _objectData empty.
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                // That copy reads REAL columns as text with six significant digits; they are
                // read again whole, as doubles.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // getType looks at the value in this row, so a REAL column holding NULL is
                    // left as the copy made it.
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT) {
                        values.put(cursor.getColumnName(i), cursor.getDouble(i));
                    }
                }
                _objectData.add(values);
            }
            cursor.close();
        }catch(Exception e){
            Utility.catchError("getObjectMaster", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  insertObjectMasterForText
    //**  Description   ::  ObjectMasterにテキストボックスデータを挿入する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void insertObjectMasterForText(Context context, String pdfId, String pdfPageId, String objectId, int xPosition,int yPosition,int width,int height,int frontBackType, String frontBackDateTime, String objectString, int colorTag,int fontType,int fontStyle, float fontSize){
        // Deletes any existing text object with the same ids and type 1 on its own connection,
        // then inserts on a new one, so saving an object again replaces it instead of duplicating
        // it.
        deleteObjectMasterPerObject(context, pdfId,pdfPageId,objectId,1);
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try{
            ContentValues values = new ContentValues();
            values.put("pdfId",pdfId);
            values.put("pdfPageId",pdfPageId);
            values.put("objectId",objectId);
            // Type is fixed at 1 here, the same value the delete above matches, so the two stay in
            // step.
            values.put("objectType",1);
            values.put("xPosition",xPosition);
            values.put("yPosition",yPosition);
            values.put("width",width);
            values.put("height",height);
            values.put("frontBackType",frontBackType);
            values.put("frontBackDateTime",frontBackDateTime);
            values.put("textString",objectString);
            values.put("colorTag",colorTag);
            values.put("fontType",fontType);
            values.put("fontStyle",fontStyle);
            // The float size goes into the REAL column and comes back whole through
            // getObjectMaster's double re-read; columns not put here stay NULL.
            values.put("size",fontSize);
            db.insertOrThrow(DB_TABLE_ObjectMaster, null, values);
        } catch(Exception e){
            Utility.catchError("insertObjectMasterForText", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  insertObjectMasterForImage
    //**  Description   ::  ObjectMasterに画像データを挿入する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void insertObjectMasterForImage(Context context, String pdfId, String pdfPageId, String objectId, int objectType, int xPosition,int yPosition,int width,int height,int frontBackType, String frontBackDateTime, byte[] objectImage){
        // The delete uses the caller's objectType, so only a row of that same type and objectId is
        // replaced.
        deleteObjectMasterPerObject(context, pdfId,pdfPageId,objectId,objectType);
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try{
            ContentValues values = new ContentValues();
            values.put("pdfId",pdfId);
            values.put("pdfPageId",pdfPageId);
            values.put("objectId",objectId);
            values.put("objectType",objectType);
            values.put("xPosition",xPosition);
            values.put("yPosition",yPosition);
            values.put("width",width);
            values.put("height",height);
            // The image bytes go to the data BLOB column, which getObjectMaster returns as a byte
            // array under key "data".
            values.put("data",objectImage);
            values.put("frontBackType",frontBackType);
            values.put("frontBackDateTime",frontBackDateTime);
            db.insertOrThrow(CommonData.DB_TABLE_ObjectMaster, null, values);
        } catch(Exception e){
            Utility.catchError("insertObjectMasterForImage1", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  insertObjectMasterForImage
    //**  Description   ::  ObjectMasterに画像データを挿入する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void insertObjectMasterForImage(Context context, String pdfId, String pdfPageId, String objectId, int objectType, int width,int height, byte[] objectImage){
        // types 0 and 20 are replaced per page, all others per object
        if(objectType != 0 && objectType != 20){
            deleteObjectMasterPerObject(context, pdfId, pdfPageId, objectId, objectType);
        }else{
            // Deletes every row of that type on the page, so at most one type 0 or 20 row remains
            // per page after the insert.
            deleteObjectMasterCanvasView(context, pdfId, pdfPageId, objectType);
        }
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try{
            ContentValues values = new ContentValues();
            values.put("pdfId",pdfId);
            values.put("pdfPageId",pdfPageId);
            values.put("objectId",objectId);
            values.put("objectType",objectType);
            // No position is put, so xPosition and yPosition stay NULL for rows inserted by this
            // overload.
            values.put("width",width);
            values.put("height",height);
            values.put("data",objectImage);
            // frontBackType 0 with objectId as the time puts these rows among the back rows of
            // getObjectMaster, ordered by objectId text, descending.
            values.put("frontBackType",0);
            values.put("frontBackDateTime",objectId);
            db.insertOrThrow(CommonData.DB_TABLE_ObjectMaster, null, values);
        } catch(Exception e){
            Utility.catchError("insertObjectMasterForImage2", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  updateObjectMasterForImage
    //**  Description   ::  ObjectMasterに写真データを更新する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void updateObjectMasterForImage(Context context, String refPdfId, String refPdfPageId, String refObjectId, int refObjectType, int refXPosition, int refYPosition, int refWidth, int refHeight, int refFrontBackType, String refFrontBackDateTime) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("xPosition",refXPosition);
            values.put("yPosition",refYPosition);
            values.put("width",refWidth);
            values.put("height",refHeight);
            values.put("frontBackType",refFrontBackType);
            values.put("frontBackDateTime",refFrontBackDateTime);
            // Matches on type as well as ids, so a row with the same objectId but another type is
            // left alone; the image data itself is not changed, and a match of zero rows raises no
            // error.
            db.update(CommonData.DB_TABLE_ObjectMaster, values, "pdfId = ? and pdfPageId = ? and objectId = ? and objectType = ?", new String[]{refPdfId, refPdfPageId , refObjectId,String.valueOf(refObjectType)});
        } catch (Exception e) {
            Utility.catchError("updateObjectMasterForImage", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  insertObjectMasterForLine
    //**  Description   ::  ObjectMasterにLineデータを挿入する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void insertObjectMasterForLine(Context context,String pdfId, String pdfPageId, String objectId, int xPosition,int yPosition,int width,int height,int lineMinX,int lineMinY,int lineMaxX,int lineMaxY,int frontBackType, String frontBackDateTime, int colorTag, int arrowFlag, float size){
        // Replaces any earlier object with the same ids and type 3, the type this method always
        // writes.
        deleteObjectMasterPerObject(context, pdfId,pdfPageId,objectId,3);
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try{
            ContentValues values = new ContentValues();
            values.put("pdfId",pdfId);
            values.put("pdfPageId",pdfPageId);
            values.put("objectId",objectId);
            values.put("objectType",3);
            values.put("xPosition",xPosition);
            values.put("yPosition",yPosition);
            values.put("width",width);
            values.put("height",height);
            // The line's own min and max corners are stored apart from the position and size
            // columns, so both sets must be kept in step by the caller.
            values.put("lineMinX",lineMinX);
            values.put("lineMinY",lineMinY);
            values.put("lineMaxX",lineMaxX);
            values.put("lineMaxY",lineMaxY);
            values.put("frontBackType",frontBackType);
            values.put("frontBackDateTime",frontBackDateTime);
            values.put("colorTag",colorTag);
            values.put("arrowFlag",arrowFlag);
            values.put("size",size);
            db.insertOrThrow(DB_TABLE_ObjectMaster, null, values);
        } catch(Exception e){
            Utility.catchError("insertObjectMasterForLine", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  insertObjectMasterForBox
    //**  Description   ::  ObjectMasterにボックスデータを挿入する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void insertObjectMasterForBox(Context context, String pdfId, String pdfPageId, String objectId, int objectType, int xPosition, int yPosition, int width, int height, int frontBackType, String frontBackDateTime, int colorTag){
        // Type comes from the caller, and the delete uses that same value, so only a box of that
        // type and objectId is replaced.
        deleteObjectMasterPerObject(context, pdfId,pdfPageId,objectId,objectType);
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try{
            ContentValues values = new ContentValues();
            values.put("pdfId",pdfId);
            values.put("pdfPageId",pdfPageId);
            values.put("objectId",objectId);
            values.put("objectType",objectType);
            values.put("xPosition",xPosition);
            values.put("yPosition",yPosition);
            values.put("width",width);
            values.put("height",height);
            values.put("frontBackType",frontBackType);
            values.put("frontBackDateTime",frontBackDateTime);
            values.put("colorTag",colorTag);
            db.insertOrThrow(DB_TABLE_ObjectMaster, null, values);
        } catch(Exception e){
            Utility.catchError("insertObjectMasterForLine", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  insertObjectMasterForMap
    //**  Description   ::  ObjectMasterに地図データを挿入する
    //**  Return        ::  none
    //*********************************************************************************************************
    public void insertObjectMasterForMap(Context context, String pdfId, String pdfPageId, String objectId, int xPosition,int yPosition,int width,int height,int frontBackType, String frontBackDateTime, int arrowFlag, double latitude,double longitude,double annotationlatitude, double annotationLongitude, int zoom, int mapType, byte[] objectImage){
        // Replaces any earlier object with the same ids and type 10, the type this method always
        // writes.
        deleteObjectMasterPerObject(context, pdfId,pdfPageId,objectId,10);
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try{
            ContentValues values = new ContentValues();
            values.put("pdfId",pdfId);
            values.put("pdfPageId",pdfPageId);
            values.put("objectId",objectId);
            values.put("objectType",10);
            values.put("xPosition",xPosition);
            values.put("yPosition",yPosition);
            values.put("width",width);
            values.put("height",height);
            values.put("frontBackType",frontBackType);
            values.put("frontBackDateTime",frontBackDateTime);
            values.put("arrowFlag",arrowFlag);
            // These doubles go to REAL columns; getObjectMaster re-reads such columns with
            // getDouble so their full precision comes back.
            values.put("latitude",latitude);
            values.put("longitude",longitude);
            values.put("annotationlatitude",annotationlatitude);
            values.put("annotationlongitude",annotationLongitude);
            values.put("zoom",zoom);
            values.put("mapType",mapType);
            values.put("data",objectImage);
            db.insertOrThrow(CommonData.DB_TABLE_ObjectMaster, null, values);
        } catch(Exception e){
            Utility.catchError("insertObjectMasterForMap", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    /**
     * Deletes the object under every type, since objectType is not in the condition.
     */
    public void deleteObjectMaster(Context context, String pdfId, String pdfPageId, String objectId){
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try{
            db.delete(CommonData.DB_TABLE_ObjectMaster, "pdfId = ? and pdfPageId = ? and objectId = ?", new String[] {pdfId,pdfPageId,objectId});
        } catch(Exception e){
            Utility.catchError("deleteObjectMaster", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    /**
     * Deletes every object on the page whatever its type.
     */
    public void deleteObjectMaster(Context context, String pdfId, String pdfPageId){
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try{
            db.delete(CommonData.DB_TABLE_ObjectMaster, "pdfId = ? and pdfPageId = ?", new String[] {pdfId,pdfPageId});
        } catch(Exception e){
            Utility.catchError("deleteObjectMaster", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    /**
     * Keeps rows with objectType 0 and removes types 1 and above, for example 1, 3, 10 and 20; a
     * NULL type also stays, as NULL >= 1 is not true.
     */
    public void deleteObjectMasterForSave(Context context, String pdfId, String pdfPageId){
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try{
            db.delete(CommonData.DB_TABLE_ObjectMaster, "pdfId = ? and pdfPageId = ? and objectType >= 1", new String[] {pdfId,pdfPageId});
        } catch(Exception e){
            Utility.catchError("deleteObjectMasterForSave", e);
        } finally {
            db.close();
            helper.close();
        }
    }
    //*********************************************************************************************************
    //**  Function      ::  deleteObjectMasterPerObject
    //**  Description   ::  ObjectMasterからオブジェクトIDのデータを削除する。
    //**  Return        ::  none
    //*********************************************************************************************************
    public void deleteObjectMasterPerObject(Context context, String pdfId, String pdfPageId, String objectId, int objectType){
        // All four keys must match; used by the object insert methods as their
        // delete-before-insert step.
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try{
            // objectType is bound as text, for example 3 as "3"; because the column has INTEGER
            // affinity, SQLite converts that text to a number before comparing, so it matches the
            // stored integer.
            db.delete(CommonData.DB_TABLE_ObjectMaster,"pdfId = ? and pdfPageId = ? and objectId = ? and objectType = ?",new String[] {pdfId,pdfPageId,objectId,String.valueOf(objectType)});
        } catch(Exception e){
            Utility.catchError("deleteObjectMasterPerObject", e);
        } finally {
            db.close();
            helper.close();
        }
    }

    //*********************************************************************************************************
    //**  Function      ::  deleteObjectMasterCanvasView
    //**  Description   ::  ObjectMasterからオブジェクトタイプのデータを削除する。
    //ObjectTypeのみでDB削除
    //**  Return        ::  none
    //*********************************************************************************************************
    public void deleteObjectMasterCanvasView(Context context, String pdfId, String pdfPageId, int objectType){
        // Unlike deleteObjectMasterPerObject, objectId is not in the condition, so every row of
        // the type on the page goes.
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        try{
            // Bound as text like the per-object delete; the column's INTEGER affinity makes "20"
            // match a stored 20.
            db.delete(CommonData.DB_TABLE_ObjectMaster,"pdfId = ? and pdfPageId = ? and objectType = ?",new String[] {pdfId,pdfPageId,String.valueOf(objectType)});
        } catch(Exception e){
            Utility.catchError("deleteObjectMasterPerObject", e);
        } finally {
            db.close();
            helper.close();
        }
    }
}
