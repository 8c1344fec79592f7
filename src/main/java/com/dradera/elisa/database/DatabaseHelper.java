/*
 * Holds the app's single database handle, created on the first getDatabase call from the
 * application context. It hands out DAO implementations bound to that handle. The nested Schema is
 * the SQLiteOpenHelper given to the base class; it names the file DB_NAME, sets version 1 and
 * creates both tables.
 */
package com.dradera.elisa.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.room.RoomDatabase;

import com.dradera.elisa.ElisaApplication;

/**
 * 本地数据库：定标 (dingbiao_table) 和测试结果 (result_table)
 */
public class DatabaseHelper extends RoomDatabase {
    private static final String DB_NAME = "elisa.db";
    private static DatabaseHelper instance;

    /**
     * Both DAOs are built during construction with this database, so each exists once per instance
     * and every getDatabase caller shares them.
     */
    private final DingbiaoDao dingbiaoDao = new DingbiaoDao_Impl(this);
    private final ResultDao resultDao = new ResultDao_Impl(this);

    private DatabaseHelper(Context context) {
        // SQLiteOpenHelper touches the disk only when a database is first requested from it;
        // onCreate then runs once, for a file that does not yet exist.
        super(new Schema(context));
    }

    public static synchronized DatabaseHelper getDatabase() {
        if (instance == null) {
            instance = new DatabaseHelper(ElisaApplication.getInstance());
        }
        return instance;
    }

    public DingbiaoDao dingbiaoDao() {
        return dingbiaoDao;
    }

    public ResultDao resultDao() {
        return resultDao;
    }

    private static class Schema extends SQLiteOpenHelper {
        Schema(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS lets this statement run against a file that already has the table
            // without failing. Every column but id is TEXT and may be null.
            db.execSQL("CREATE TABLE IF NOT EXISTS `dingbiao_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `tezhengtou` TEXT,"
                    + " `sampletype_name` TEXT, `name` TEXT, `batch` TEXT, `unit` TEXT, `c_centre` TEXT, `t_centre` TEXT,"
                    + " `c_search_radius` TEXT, `t_search_radius` TEXT, `c_count_radius` TEXT, `t_count_radius` TEXT,"
                    + " `jidian1` TEXT, `jidian2` TEXT, `jidian3` TEXT, `jidian4` TEXT, `count_mode` TEXT, `chanpin_type` TEXT,"
                    + " `nihe_fangfa` TEXT, `nongdu_down` TEXT, `nongdu_up` TEXT, `jiaozhun_nongdu` TEXT, `jiaozhun_data` TEXT,"
                    + " `jiaozhun_piancha` TEXT, `dx_yinxin_linjiezhi` TEXT, `dx_yangxing_linjiezhi` TEXT, `canshu1` TEXT,"
                    + " `canshu2` TEXT, `canshu3` TEXT, `canshu4` TEXT, `canshu5` TEXT, `canshu6` TEXT, `canshu7` TEXT,"
                    + " `canshu8` TEXT, `canshu9` TEXT, `canshu10` TEXT)");
            // createtimes and isLocal are the only NOT NULL columns, so every insert must supply
            // both. All the other columns besides id are TEXT and may be null.
            db.execSQL("CREATE TABLE IF NOT EXISTS `result_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` TEXT,"
                    + " `createtime` TEXT, `createtimes` INTEGER NOT NULL, `tongdao` TEXT, `xiangmu_name` TEXT, `batch` TEXT,"
                    + " `yangben_name` TEXT, `xishi_beishu` TEXT, `result` TEXT, `c_value` TEXT, `t_value` TEXT, `suanfa` TEXT,"
                    + " `suanfa_value` TEXT, `canshu` TEXT, `image` TEXT, `shuju_image` TEXT, `shuju_dian` TEXT, `jidian` TEXT,"
                    + " `isLocal` INTEGER NOT NULL)");
        }

        // Version 1 is the only schema so far.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
