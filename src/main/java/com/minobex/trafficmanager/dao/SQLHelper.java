/*
 * Defines the single-table schema of the question database and opens it through SQLiteOpenHelper,
 * which runs onCreate only when the database file does not exist yet. ExamDatabase uses the public
 * column constants both to write rows and to read them back by name, so the constants and the
 * create statement must agree.
 */
package com.minobex.trafficmanager.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "trafficpolice";
    /**
     * While the version stays 1, onUpgrade is never called. Raising it makes an existing database
     * call onUpgrade, which as written leaves the table unchanged.
     */
    private static final int DB_VERSION = 1;

    /**
     * The create statement spells this table name out literally, so renaming it here alone would
     * point ExamDatabase at a table that was never created.
     */
    public static final String EXAM_TABLE_NAME = "examtable"; //考试表名

    //创建表结构
    public static final String ID_COLUMN = "id";  //唯一码
    /**
     * Changing a value here also changes the create statement, but a database already on a device
     * keeps its old columns, because onCreate does not run again.
     */
    public static final String EXAM_NUM_COLUMN = "examnum";
    public static final String EXAM_TITLE_COLUMN = "examtitle";
    public static final String LICENSE_TYPE_COLUMN = "licensetype";
    public static final String EXAM_TYPE_COLUMN = "examtype";
    public static final String OPTIONS_1_COLUMN = "options1";
    public static final String OPTIONS_2_COLUMN = "columns2";
    public static final String OPTIONS_3_COLUMN = "columns3";
    public static final String OPTIONS_4_COLUMN = "columns4";
    public static final String OPTIONS_5_COLUMN = "columns5";
    public static final String OPTIONS_6_COLUMN = "columns6";
    public static final String ANSWERS_COLUMN = "answers";
    public static final String RESOLVES_COLUMN = "resolves";
    public static final String FILE_PATH_COLUMN = "filepath";
    public static final String ILLEGAL_TYPE_COLUMN = "illegaltype"; //涉及的违章类型
    public static final String ANSWER_COUNT_COLUMN = "answercount";
    public static final String CREATE_TIME_COLUMN = "createtime";
    public static final String CREATE_USER_COLUMN = "createuser";



    //创表语句
    private static final String CREATE_EXAM_TABLE = "create table if not exists examtable " +
            "("+ID_COLUMN+" varchar(70) primary key," +    // ID
            ""+EXAM_NUM_COLUMN +" varchar(30),"+
            ""+EXAM_TITLE_COLUMN +" varchar(100),"+ // 试题标题 (题目内容)
            ""+LICENSE_TYPE_COLUMN +" varchar(10),"+// 执照类型
            ""+EXAM_TYPE_COLUMN +" integer,"+        // 题型
            ""+OPTIONS_1_COLUMN +" varchar(80),"+ //选项1
            ""+OPTIONS_2_COLUMN +" varchar(80),"+ //选项2
            ""+OPTIONS_3_COLUMN +" varchar(80),"+ //选项3
            ""+OPTIONS_4_COLUMN +" varchar(80),"+ //选项4
            ""+OPTIONS_5_COLUMN +" varchar(80),"+ //选项5
            ""+OPTIONS_6_COLUMN +" varchar(80),"+ //选项6
            ""+ANSWERS_COLUMN +" varchar(10),"+ //答案
            ""+RESOLVES_COLUMN +" varchar(100),"+ //解析
            ""+FILE_PATH_COLUMN +" varchar(50),"+ //文件路径
            ""+ILLEGAL_TYPE_COLUMN +" varchar(30),"+ //违章类型
            ""+ANSWER_COUNT_COLUMN +" integer,"+
            ""+CREATE_TIME_COLUMN +" varchar(30),"+ //创建时间
            ""+CREATE_USER_COLUMN +" varchar(30)"+ //创建用户
            ")";


    public SQLHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // "if not exists" makes this statement do nothing when the table is already present.
        db.execSQL(CREATE_EXAM_TABLE);

    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
