/*
 * Defines the SQLite database name and version, the one exam table and its column names, and
 * creates that table the first time the database is opened. ExamDatabase builds all its queries
 * and inserts from the public table and column constants. The version stays at 1 and onUpgrade
 * does nothing, so a schema change here does not reach a database that already exists unless both
 * are changed.
 */
package com.minobex.trafficpolicemanager.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 */
public class SQLHelper extends SQLiteOpenHelper {
    //数据库名称
    private static final String DB_NAME = "trafficpolice";
    //数据库版本号
    private static final int DB_VERSION = 1;

    //试题表
    public static final String EXAM_TABLE_NAME = "examtable";

    /**
     * id is the primary key, so each row needs a distinct value. SQLite does not enforce the
     * varchar lengths in the create statement; it only uses them to give the columns text
     * affinity.
     */
    public static final String ID_COLUMN = "id";
    public static final String EXAM_NUM_COLUMN = "examnum";
    public static final String EXAM_TITLE_COLUMN = "examtitle";
    public static final String LICENSE_TYPE_COLUMN = "licensetype";
    public static final String EXAM_TYPE_COLUMN = "examtype";
    public static final String OPTIONS_1_COLUMN = "options1";
    /**
     * These strings are the real column names in tables already created, so renaming any of them
     * would make reads and inserts fail against those tables.
     */
    public static final String OPTIONS_2_COLUMN = "columns2";
    public static final String OPTIONS_3_COLUMN = "columns3";
    public static final String OPTIONS_4_COLUMN = "columns4";
    public static final String OPTIONS_5_COLUMN = "columns5";
    public static final String OPTIONS_6_COLUMN = "columns6";
    public static final String ANSWERS_COLUMN = "answers";
    public static final String RESOLVES_COLUMN = "resolves";
    public static final String FILE_PATH_COLUMN = "filepath";
    public static final String ILLEGAL_TYPE_COLUMN = "illegaltype";
    public static final String ANSWER_COUNT_COLUMN = "answercount";
    public static final String CREATE_TIME_COLUMN = "createtime";
    public static final String CREATE_USER_COLUMN = "createuser";

    //创建试题表
    private static final String CREATE_EXAM_TABLE = "create table if not exists " + EXAM_TABLE_NAME + " ("
            + ID_COLUMN + " varchar(70) primary key,"
            + EXAM_NUM_COLUMN + " varchar(30),"
            + EXAM_TITLE_COLUMN + " varchar(100),"
            + LICENSE_TYPE_COLUMN + " varchar(10),"
            + EXAM_TYPE_COLUMN + " integer,"
            + OPTIONS_1_COLUMN + " varchar(80),"
            + OPTIONS_2_COLUMN + " varchar(80),"
            + OPTIONS_3_COLUMN + " varchar(80),"
            + OPTIONS_4_COLUMN + " varchar(80),"
            + OPTIONS_5_COLUMN + " varchar(80),"
            + OPTIONS_6_COLUMN + " varchar(80),"
            + ANSWERS_COLUMN + " varchar(10),"
            + RESOLVES_COLUMN + " varchar(100),"
            + FILE_PATH_COLUMN + " varchar(50),"
            + ILLEGAL_TYPE_COLUMN + " varchar(30),"
            + ANSWER_COUNT_COLUMN + " integer,"
            + CREATE_TIME_COLUMN + " varchar(30),"
            + CREATE_USER_COLUMN + " varchar(30))";

    /**
     * Nothing is opened here; the database file is opened on the first getReadableDatabase or
     * getWritableDatabase call, and onCreate runs then if the file is new.
     */
    public SQLHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The "if not exists" clause makes a repeated run harmless when the table is already
        // present.
        db.execSQL(CREATE_EXAM_TABLE);
    }

    /**
     * Raising DB_VERSION would call this empty method and leave the old table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
