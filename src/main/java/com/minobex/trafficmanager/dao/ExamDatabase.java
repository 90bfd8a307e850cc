/*
 * Stores a question bank of ExamItemInfo rows in one SQLite table and reads it back, either whole,
 * filtered by license type, or as 100 random rows. One shared instance wraps a SQLHelper. Each
 * public method opens a database from it, does its work and closes that database before returning.
 * insertDatas replaces the whole table inside a transaction, and every reader passes its cursor to
 * Cursor2List, which maps each column by name onto a new item. Readers return null instead of
 * throwing when the query fails, so callers must tell null (failure) apart from an empty list (no
 * matching rows).
 */
package com.minobex.trafficmanager.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minobex.trafficmanager.bo.exam.ExamItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExamDatabase {

    private SQLHelper helper;

    public static ExamDatabase instance;

    /**
     * Lazily creates the single instance. The Context given on the first call is the one the
     * helper keeps, and later ones are ignored.
     */
    public static ExamDatabase getInstance(Context c){
        if(instance==null){
            instance = new ExamDatabase(c);
        }

        return instance;
    }


    public long getSum(){
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select count(*) from "+SQLHelper.EXAM_TABLE_NAME,null);
        // A count(*) query always yields exactly one row, so moving to it and reading column 0
        // never meets an empty cursor; right after deleteAllItems the result is 0.
        cursor.moveToFirst();
        long sum = cursor.getLong(0);
        cursor.close();

        database.close();
        return sum;
    }


    private ExamDatabase(Context c) {
        helper = new SQLHelper(c);
    }

    /**
     * Replaces the table's contents with lst and returns true. After an exception it returns
     * false; the transaction was never marked successful, so the old rows stay. An empty list
     * clears the table and still returns true, while a null list throws in the loop and yields
     * false.
     */
    public boolean insertDatas(List<ExamItemInfo> lst){

        SQLiteDatabase db = helper.getWritableDatabase();

        db.beginTransaction();
        // One ContentValues is reused for every row, and clearing it first keeps values from the
        // previous item from carrying over.
        ContentValues cv = new ContentValues();

        try {

            // The delete shares the transaction with the inserts, so it only takes effect if the
            // whole replacement commits.
            db.delete(SQLHelper.EXAM_TABLE_NAME,null,null);

            for(ExamItemInfo dataItem : lst){

                cv.clear();
                cv.put(SQLHelper.ID_COLUMN, dataItem.getId());
                cv.put(SQLHelper.EXAM_NUM_COLUMN,dataItem.getExamNo());
                cv.put(SQLHelper.EXAM_TITLE_COLUMN,dataItem.getExamTitle());
                cv.put(SQLHelper.LICENSE_TYPE_COLUMN,dataItem.getLicenseType());
                cv.put(SQLHelper.EXAM_TYPE_COLUMN,dataItem.getExamType());
                cv.put(SQLHelper.OPTIONS_1_COLUMN,dataItem.getOptions1());

                cv.put(SQLHelper.OPTIONS_2_COLUMN,dataItem.getOptions2());
                cv.put(SQLHelper.OPTIONS_3_COLUMN,dataItem.getOptions3());
                cv.put(SQLHelper.OPTIONS_4_COLUMN,dataItem.getOptions4());
                cv.put(SQLHelper.OPTIONS_5_COLUMN,dataItem.getOptions5());
                cv.put(SQLHelper.OPTIONS_6_COLUMN,dataItem.getOptions6());

                cv.put(SQLHelper.ANSWERS_COLUMN,dataItem.getAnswers());
                cv.put(SQLHelper.RESOLVES_COLUMN,dataItem.getResolves());
                cv.put(SQLHelper.FILE_PATH_COLUMN,dataItem.getFilePath());
                cv.put(SQLHelper.ILLEGAL_TYPE_COLUMN,dataItem.getIllegalType());
                cv.put(SQLHelper.ANSWER_COUNT_COLUMN,dataItem.getAnswerCount());
                cv.put(SQLHelper.CREATE_TIME_COLUMN,dataItem.getCreateTime());
                cv.put(SQLHelper.CREATE_USER_COLUMN,dataItem.getCreateUser());

                // insert reports a failed row, such as a repeated id hitting the primary key, by
                // returning -1 instead of throwing, so that row is skipped and the rest still
                // commit.
                db.insert(SQLHelper.EXAM_TABLE_NAME, null, cv);
            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            return false;
        }finally {
            db.endTransaction();
            db.close();
        }

        return true;
    }


    /**
     * 根据驾照类型获得100道题目
     * @return
     */
    public List<ExamItemInfo> get100ExamsByType(String licenseType){

        List<ExamItemInfo> lst = new ArrayList<>();

        SQLiteDatabase db = helper.getReadableDatabase();

        try {
            // SQLite orders the matching rows randomly and keeps the first 100. A type with 30
            // rows returns all 30, in a fresh order on each call. The type is bound as a
            // parameter, not spliced into the SQL.
            String sqlStr = "select * from " + SQLHelper.EXAM_TABLE_NAME + " where "+SQLHelper.LICENSE_TYPE_COLUMN+"=? order by RANDOM() limit 100";
            Cursor cursor = db.rawQuery(sqlStr, new String[]{licenseType});
            Cursor2List(lst, cursor);

            cursor.close();
        }catch (Exception e){

            return null;
        }finally {
            db.close();
        }

        return lst;
    }


    /**
     * 无差别获得100道题目
     * @return
     */
    public List<ExamItemInfo> get100Exams(){

        List<ExamItemInfo> lst = new ArrayList<>();

        SQLiteDatabase db = helper.getReadableDatabase();

        try {
            String sqlStr = "select * from " + SQLHelper.EXAM_TABLE_NAME+" order by RANDOM() limit 100";
            Cursor cursor = db.rawQuery(sqlStr, null);
            Cursor2List(lst, cursor);

            cursor.close();
        }catch (Exception e){

            return null;
        }finally {
            db.close();
        }

        return lst;
    }

    /**
     * Appends one item per cursor row to lst. The cursor starts before the first row, so
     * moveToNext visits every row, and an empty result adds nothing. Columns are found by name, so
     * the query must select all of them, as the select * queries here do.
     */
    private void Cursor2List(List<ExamItemInfo> lst, Cursor cursor) {
        ExamItemInfo item;
        while (cursor.moveToNext()){

            item = new ExamItemInfo();
            item.setId(cursor.getString(cursor.getColumnIndex(SQLHelper.ID_COLUMN)));

            item.setExamNo(cursor.getString(cursor.getColumnIndex(SQLHelper.EXAM_NUM_COLUMN)));
            item.setExamTitle(cursor.getString(cursor.getColumnIndex(SQLHelper.EXAM_TITLE_COLUMN)));
            item.setLicenseType(cursor.getString(cursor.getColumnIndex(SQLHelper.LICENSE_TYPE_COLUMN)));
            // Exam type and answer count are read back as ints, matching their integer columns;
            // every other field is text.
            item.setExamType(cursor.getInt(cursor.getColumnIndex(SQLHelper.EXAM_TYPE_COLUMN)));
            item.setOptions1(cursor.getString(cursor.getColumnIndex(SQLHelper.OPTIONS_1_COLUMN)));

            item.setOptions2(cursor.getString(cursor.getColumnIndex(SQLHelper.OPTIONS_2_COLUMN)));
            item.setOptions3(cursor.getString(cursor.getColumnIndex(SQLHelper.OPTIONS_3_COLUMN)));
            item.setOptions4(cursor.getString(cursor.getColumnIndex(SQLHelper.OPTIONS_4_COLUMN)));
            item.setOptions5(cursor.getString(cursor.getColumnIndex(SQLHelper.OPTIONS_5_COLUMN)));
            item.setOptions6(cursor.getString(cursor.getColumnIndex(SQLHelper.OPTIONS_6_COLUMN)));

            item.setAnswers(cursor.getString(cursor.getColumnIndex(SQLHelper.ANSWERS_COLUMN)));
            item.setResolves(cursor.getString(cursor.getColumnIndex(SQLHelper.RESOLVES_COLUMN)));
            item.setFilePath(cursor.getString(cursor.getColumnIndex(SQLHelper.FILE_PATH_COLUMN)));
            item.setIllegalType(cursor.getString(cursor.getColumnIndex(SQLHelper.ILLEGAL_TYPE_COLUMN)));
            item.setAnswerCount(cursor.getInt(cursor.getColumnIndex(SQLHelper.ANSWER_COUNT_COLUMN)));
            item.setCreateTime(cursor.getString(cursor.getColumnIndex(SQLHelper.CREATE_TIME_COLUMN)));
            item.setCreateUser(cursor.getString(cursor.getColumnIndex(SQLHelper.CREATE_USER_COLUMN)));

            lst.add(item);
        }
    }

    /**
     * 获取题库所有内容
     * @return
     */
    public List<ExamItemInfo> getAllExams(){

        List<ExamItemInfo> lst = new ArrayList<>();

        SQLiteDatabase db = helper.getReadableDatabase();

        try {
            String sqlStr = "select * from " + SQLHelper.EXAM_TABLE_NAME;
            Cursor cursor = db.rawQuery(sqlStr, null);
            Cursor2List(lst, cursor);
            cursor.close();
        }catch (Exception e){

            return null;
        }finally {
            db.close();
        }

        return lst;
    }

    /**
     * 获取题库对应驾照类型的内容
     * @return
     */
    public List<ExamItemInfo> getExamsByType(String licensetype){

        List<ExamItemInfo> lst = new ArrayList<>();

        SQLiteDatabase db = helper.getReadableDatabase();

        try {
            String sqlStr = "select * from " + SQLHelper.EXAM_TABLE_NAME + " where "+SQLHelper.LICENSE_TYPE_COLUMN+"=?";
            Cursor cursor = db.rawQuery(sqlStr, new String[]{licensetype});
            Cursor2List(lst, cursor);
            cursor.close();
        }catch (Exception e){

            return null;
        }finally {
            db.close();
        }

        // Shuffling in memory randomizes the full matching set, whereas the 100-row methods let
        // SQLite pick and order the rows.
        if(lst != null){

            Collections.shuffle(lst);
        }

        return lst;
    }

    /**
     * 删除全部记录
     */
    public void deleteAllItems(){

        // Deletes every row directly, without a transaction.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(SQLHelper.EXAM_TABLE_NAME,null,null);

        db.close();
    }

}
