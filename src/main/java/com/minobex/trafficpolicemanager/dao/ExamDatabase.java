/*
 * Stores exam question records in one SQLite table through SQLHelper and reads them back as
 * ExamItemInfo lists. A lazily created shared instance holds the helper, and every public method
 * opens a database from it, does its work and closes it before returning. insertDatas replaces the
 * whole table in one transaction. The read methods turn rows into objects through Cursor2List and
 * return null instead of a list when the query throws. Random selection comes either from SQLite's
 * RANDOM() ordering capped at 100 rows, or from shuffling the full result in memory.
 */
package com.minobex.trafficpolicemanager.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minobex.trafficpolicemanager.bo.exam.ExamItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据库交互类
 */
public class ExamDatabase {
    /**
     * Shared instance built on the first getInstance call; the field is public and not final, so
     * other code can read or replace it directly.
     */
    public static ExamDatabase instance;
    private SQLHelper helper;

    /**
     * Builds the instance only while the field is null; later calls return the same object, and
     * the context they pass is not used.
     */
    public static ExamDatabase getInstance(Context c) {
        if (instance == null) {
            instance = new ExamDatabase(c);
        }

        return instance;
    }

    /**
     * count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table and
     * the result is 0 there.
     */
    public long getSum(){
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor c = db.rawQuery("select count(*) from "+ SQLHelper.EXAM_TABLE_NAME,null);

        c.moveToFirst();

        long count = c.getLong(0);
        c.close();

        db.close();

        return count;
    }

    private ExamDatabase(Context c) {
        helper = new SQLHelper(c);
    }

    /**
     * Replaces all stored questions with the given list; an empty list leaves the table empty and
     * still returns true.
     */
    public boolean insertDatas(List<ExamItemInfo> lstItems) {
        SQLiteDatabase db = helper.getWritableDatabase();

        db.beginTransaction();

        // One ContentValues is reused for every row, so it is cleared at the top of each pass to
        // stop a field carrying over to the next item.
        ContentValues values = new ContentValues();

        try {

            // The delete runs inside the same transaction as the inserts, so if anything throws,
            // the old rows come back on rollback.
            db.delete(SQLHelper.EXAM_TABLE_NAME, null, null);

            for (ExamItemInfo item : lstItems) {
                values.clear();

                values.put(SQLHelper.ID_COLUMN, item.getId());
                values.put(SQLHelper.EXAM_NUM_COLUMN, item.getExamNo());
                values.put(SQLHelper.EXAM_TITLE_COLUMN, item.getExamTitle());
                values.put(SQLHelper.LICENSE_TYPE_COLUMN, item.getLicenseType());
                values.put(SQLHelper.EXAM_TYPE_COLUMN, item.getExamType());
                values.put(SQLHelper.OPTIONS_1_COLUMN, item.getOptions1());
                values.put(SQLHelper.OPTIONS_2_COLUMN, item.getOptions2());
                values.put(SQLHelper.OPTIONS_3_COLUMN, item.getOptions3());
                values.put(SQLHelper.OPTIONS_4_COLUMN, item.getOptions4());
                values.put(SQLHelper.OPTIONS_5_COLUMN, item.getOptions5());
                values.put(SQLHelper.OPTIONS_6_COLUMN, item.getOptions6());
                values.put(SQLHelper.ANSWERS_COLUMN, item.getAnswers());
                values.put(SQLHelper.RESOLVES_COLUMN, item.getResolves());
                values.put(SQLHelper.FILE_PATH_COLUMN,item.getFilePath());
                values.put(SQLHelper.ILLEGAL_TYPE_COLUMN,item.getIllegalType());
                values.put(SQLHelper.ANSWER_COUNT_COLUMN,item.getAnswerCount());
                values.put(SQLHelper.CREATE_TIME_COLUMN,item.getCreateTime());
                values.put(SQLHelper.CREATE_USER_COLUMN,item.getCreateUser());
                // A row whose id repeats an earlier one breaks the primary key; insert reports
                // that by returning -1 rather than throwing, so the row is dropped and the method
                // still returns true.
                db.insert(SQLHelper.EXAM_TABLE_NAME, null, values);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The finally block still runs, and because setTransactionSuccessful was not reached,
            // endTransaction rolls back both the delete and the inserts.
            return false;
        }
        finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * Returns up to 100 rows of the given license type in random order, or fewer when fewer match;
     * the type is bound through the ? placeholder.
     */
    public List<ExamItemInfo> get100ExamsByType(String licenseType) {
        List<ExamItemInfo> lstResult = new ArrayList<>();

        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor c = null;

        try {
            String sql = "select * from " + SQLHelper.EXAM_TABLE_NAME + " where " + SQLHelper.LICENSE_TYPE_COLUMN + "=? order by RANDOM() limit 100";

            c = db.rawQuery(sql, new String[]{licenseType});

            Cursor2List(lstResult, c);

            c.close();
        } catch (Exception e) {
            // An empty list means no rows matched, while null means the query failed; callers must
            // tell the two apart.
            lstResult = null;
        } finally {
            db.close();
        }

        return lstResult;
    }

    public List<ExamItemInfo> get100Exams(){
        List<ExamItemInfo> lstResult = new ArrayList<>();

        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor c = null;

        try {
            String sql = "select * from " + SQLHelper.EXAM_TABLE_NAME + " order by RANDOM() limit 100";

            c = db.rawQuery(sql,null);

            Cursor2List(lstResult, c);

            c.close();
        } catch (Exception e) {
            lstResult = null;
        } finally {
            db.close();
        }

        return lstResult;
    }

    /**
     * Walks the cursor from before the first row, appends one item per row to the caller's list,
     * and looks up each column index by name on every row; a NULL in the two integer columns is
     * read back as 0.
     */
    private void Cursor2List(List<ExamItemInfo> lstResult, Cursor c) {
        while (c.moveToNext()) {
            ExamItemInfo item = new ExamItemInfo();
            item.setId(c.getString(c.getColumnIndex(SQLHelper.ID_COLUMN)));
            item.setExamNo(c.getString(c.getColumnIndex(SQLHelper.EXAM_NUM_COLUMN)));
            item.setExamTitle(c.getString(c.getColumnIndex(SQLHelper.EXAM_TITLE_COLUMN)));
            item.setLicenseType(c.getString(c.getColumnIndex(SQLHelper.LICENSE_TYPE_COLUMN)));
            item.setExamType(c.getInt(c.getColumnIndex(SQLHelper.EXAM_TYPE_COLUMN)));
            item.setOptions1(c.getString(c.getColumnIndex(SQLHelper.OPTIONS_1_COLUMN)));
            item.setOptions2(c.getString(c.getColumnIndex(SQLHelper.OPTIONS_2_COLUMN)));
            item.setOptions3(c.getString(c.getColumnIndex(SQLHelper.OPTIONS_3_COLUMN)));
            item.setOptions4(c.getString(c.getColumnIndex(SQLHelper.OPTIONS_4_COLUMN)));
            item.setOptions5(c.getString(c.getColumnIndex(SQLHelper.OPTIONS_5_COLUMN)));
            item.setOptions6(c.getString(c.getColumnIndex(SQLHelper.OPTIONS_6_COLUMN)));
            item.setAnswers(c.getString(c.getColumnIndex(SQLHelper.ANSWERS_COLUMN)));
            item.setResolves(c.getString(c.getColumnIndex(SQLHelper.RESOLVES_COLUMN)));
            item.setFilePath(c.getString(c.getColumnIndex(SQLHelper.FILE_PATH_COLUMN)));
            item.setIllegalType(c.getString(c.getColumnIndex(SQLHelper.ILLEGAL_TYPE_COLUMN)));
            item.setAnswerCount(c.getInt(c.getColumnIndex(SQLHelper.ANSWER_COUNT_COLUMN)));
            item.setCreateTime(c.getString(c.getColumnIndex(SQLHelper.CREATE_TIME_COLUMN)));
            item.setCreateUser(c.getString(c.getColumnIndex(SQLHelper.CREATE_USER_COLUMN)));
            lstResult.add(item);
        }
    }

    /**
     * Returns every row in the order SQLite yields them, with no shuffling and no cap.
     */
    public List<ExamItemInfo> getAllExams() {
        List<ExamItemInfo> lstResult = new ArrayList<>();

        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor c = null;

        try {
            String sql = "select * from " + SQLHelper.EXAM_TABLE_NAME;

            c = db.rawQuery(sql, null);

            Cursor2List(lstResult, c);

            c.close();
        } catch (Exception e) {
            lstResult = null;
        } finally {
            db.close();
        }

        return lstResult;
    }

    /**
     * Loads every row of the given license type and shuffles them in memory; unlike
     * get100ExamsByType, the result has no size cap.
     */
    public List<ExamItemInfo> getExamsByType(String licenseType) {
        List<ExamItemInfo> lstResult = new ArrayList<>();

        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor c = null;

        try {
            String sql = "select * from " + SQLHelper.EXAM_TABLE_NAME + " where " + SQLHelper.LICENSE_TYPE_COLUMN + "=?";

            c = db.rawQuery(sql, new String[]{licenseType});

            Cursor2List(lstResult, c);

            c.close();
        } catch (Exception e) {
            lstResult = null;
        } finally {
            db.close();
        }

        // Shuffling is skipped when the query failed, so null is passed through unchanged.
        if (lstResult != null) {
            Collections.shuffle(lstResult);
        }

        return lstResult;
    }

    /**
     * Unlike insertDatas, this runs without a transaction and reports nothing, so any database
     * exception reaches the caller.
     */
    public void deleteAllItems() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(SQLHelper.EXAM_TABLE_NAME, null, null);
        db.close();
    }
}
