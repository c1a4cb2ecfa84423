/*
 * Creates and opens a local SQLite database through SQLiteOpenHelper, defining fourteen tables the
 * first time the file is created, and gives callers thin wrappers that run statements on the
 * writable handle or raw queries on the readable one. The schema lives only in onCreate, which the
 * helper runs once for a new file and skips on every later open. Callers write their own SQL text,
 * so table and column names here must match theirs exactly.
 */
package com.renlevik.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBService extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; only a higher value
	 * sends an existing install through onUpgrade, so edits made in onCreate alone never reach
	 * databases that already exist.
	 */
	private static final int DATABASE_VERSION = 1;
	// 数据库名字
	private static final String DATABASE_NAME = "tabbottom.db";


	/**
	 * Only records the name and version, with a null factory for default cursors; the file is
	 * opened, and onCreate possibly run, on the first getWritableDatabase or getReadableDatabase
	 * call in the methods below.
	 */
	public DBService(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs the CREATE TABLE statements in order on the handle the helper passes in; none uses IF
	 * NOT EXISTS, so this depends on the helper calling it only for a file that has no tables yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 初次创建时，就直接执行onCreate创建表
		/************** 底部tab栏目表 ***************/
		String bottom_tab_sql = "CREATE TABLE [bottom_tab_table]("
				+ "[_id] INTEGER PRIMARY KEY autoincrement,"
				+ "[bottom_tab_id] VARCHAR(50)," + "[title] VARCHAR(50),"
				+ "[style] VARCHAR(50)," + "[extstyle] VARCHAR(50),"
				+ "[iconurl] BINARY," + "[timestamp] VARCHAR(500),"
				+ "CONSTRAINT [sqlite_autoindex_tab_bottom_1] )";
		// SQLite gives VARCHAR(n) columns TEXT affinity and does not enforce n, so the lengths in
		// these schemas never cap how long a stored string can be.
		db.execSQL(bottom_tab_sql);
		/**************** 信息间接关联表 （二级目录） ******************/
		String two_sql = "CREATE TABLE [two_columns_table]("
				+ "[_id] INTEGER PRIMARY KEY autoincrement,"
				+ "[bottom_tab_id] VARCHAR(50)," 
				+ "[two_columns_id] VARCHAR(50)," //二级栏目
				+ "[title] VARCHAR(50)," 
				+ "[style] VARCHAR(50)," 
				+ "[extstyle] VARCHAR(50)," 
				+ "[timestamp] VARCHAR(500),"
				+ "CONSTRAINT [sqlite_autoindex_tab_bottom_1] )";
		db.execSQL(two_sql);
		/**************** 社区表板块一 ******************/
		String communicationA_sql = "CREATE TABLE [communicationA_table]("
				+ "[_id] INTEGER PRIMARY KEY autoincrement,"
				+ "[dir1_id] VARCHAR(50),"
				+ "[dir1_title] VARCHAR(50),"
				+ "[dir1_con] VARCHAR(10),"
				+ "CONSTRAINT [sqlite_autoindex_tab_bottom_1] )";
		db.execSQL(communicationA_sql);
		/**************** 社区表板块二***************/
		String communicationB_sql = "CREATE TABLE [communicationB_table]("
				+ "[_id] INTEGER PRIMARY KEY autoincrement,"
				+ "[dir1_id] VARCHAR(50)," 
				+ "[dir2_id] VARCHAR(50)," 
				+ "[dir2_title] VARCHAR(50),"
				+ "[dir2_con] VARCHAR(10),"
				+ "CONSTRAINT [sqlite_autoindex_tab_bottom_1] )";
		db.execSQL(communicationB_sql);
		/**************** 社区表板块三***************/
		String communicationC_sql = "CREATE TABLE [communicationC_table]("
				+ "[_id] INTEGER PRIMARY KEY autoincrement,"
				+ "[dir1_id] VARCHAR(50)," 
				+ "[dir2_id] VARCHAR(50)," 
				+ "[user_id] INTEGER(50)," 
				+ "[list_obj] VARCHAR(500)," 
				+ "[piyin] VARCHAR(50)," 
				+ "CONSTRAINT [sqlite_autoindex_tab_bottom_1] )";
		// user_id is declared INTEGER(50), which gives it INTEGER affinity, so text that looks
		// like a whole number is stored as an integer here, unlike the text id columns elsewhere.
		db.execSQL(communicationC_sql);
		/**************** 精华表板块三信息 ***************/
		String three_sql = "CREATE TABLE [jgsound_table]("
				+ "[_id] INTEGER PRIMARY KEY autoincrement,"
				+ "[two_id] VARCHAR(50),"
				+ "[list_columns_id] INTEGER(50),"
				+ "[list_obj] VARCHAR(500)," 
				+ "[detail_obj] VARCHAR(500)," 
				+ "[type] VARCHAR(50)," 
				+ "CONSTRAINT [sqlite_autoindex_tab_bottom_1] )";
		db.execSQL(three_sql);
		/**************** 青花动态表 ***************/
		String qinghua_activity_sql = "CREATE TABLE [qinghua_activity_table]("
				+ "[_id] INTEGER PRIMARY KEY autoincrement,"
				+ "[bottom_tab_id] VARCHAR(50)," //底部导航ID
				+ "[list_columns_id] VARCHAR(50)," 
				+ "[title] VARCHAR(50)," 
				+ "[create_date] VARCHAR(50),"
				+ "[starttime] VARCHAR(50)," 
				+ "[endtime] VARCHAR(50)," 
				+ "[author] VARCHAR(50)," 
				+ "[theme] VARCHAR(50)," 
				+ "[address] VARCHAR(50)," 
				+ "[detail] VARCHAR(500)," 
				+ "[type] VARCHAR(50)," 
				+ "[iconurl] VARCHAR(50)," 
				+ "[qrcodeurl] VARCHAR(50)," 
				+ "[isregister] VARCHAR(50)," 
				+ "[timestamp] VARCHAR(500),"
				+ "[obj] VARCHAR(10000),"
				+ "CONSTRAINT [sqlite_autoindex_tab_bottom_1] )";
		db.execSQL(qinghua_activity_sql);
		/**************** 校友表（简介、详细） ***************/
		String alumni = "CREATE TABLE [alumni_table]("
				+ "[_id] INTEGER PRIMARY KEY autoincrement,"
				+ "[list_columns_id] VARCHAR(50)," 
				+ "[obj] VARCHAR(10000)," 
				+ "[obj_detail] VARCHAR(10000)," 
				+ "[userid] VARCHAR(50)," 
				+ "CONSTRAINT [sqlite_autoindex_tab_bottom_1] )";
		// No column in this or any table here is UNIQUE, only the autoincrement _id, so inserting
		// the same userid twice keeps two rows; refreshing data needs a delete or update first.
		db.execSQL(alumni);
		/**************** 省表 ***************/
		String province = "CREATE TABLE [province_table]("
				+ "[_id] INTEGER PRIMARY KEY autoincrement,"
				+ "[province_id] VARCHAR(50)," 
				+ "[province_name] VARCHAR(50)," 
				+ "[timestamp] VARCHAR(500),"
				+ "CONSTRAINT [sqlite_autoindex_tab_bottom_1] )";
		db.execSQL(province);
		/**************** 市表 ***************/
		String city = "CREATE TABLE [city_table]("
				+ "[_id] INTEGER PRIMARY KEY autoincrement,"
				+ "[city_id] VARCHAR(50)," 
				+ "[city_name] VARCHAR(50)," 
				+ "[province_id] VARCHAR(50)," 
				+ "[zipcode] VARCHAR(50)," 
				+ "[pysx] VARCHAR(50)," 
				+ "[timestamp] VARCHAR(500),"
				+ "CONSTRAINT [sqlite_autoindex_tab_bottom_1] )";
		db.execSQL(city);
		/**************** 班级表 ***************/
		String classes = "CREATE TABLE [class_table]("
				+ "[_id] INTEGER PRIMARY KEY autoincrement,"
				+ "[class_id] VARCHAR(50)," 
				+ "[class_name] VARCHAR(50)," 
				+ "[state] VARCHAR(5)," //屏蔽（0/1）
				+ "[timestamp] VARCHAR(500),"
				+ "CONSTRAINT [sqlite_autoindex_tab_bottom_1] )";
		db.execSQL(classes);
		/**************** 校园名师信息表 ***************/
		String gallery_mingshi_sql = "CREATE TABLE [gallery_mingshi_table]("
				+ "[_id] INTEGER PRIMARY KEY autoincrement,"
				+ "[bottom_tab_id] VARCHAR(50)," //底部导航ID
				+ "[two_columns_id] VARCHAR(50)," //二级栏目
				+ "[list_columns_id] VARCHAR(50),"//三级栏目
				+ "[obj] VARCHAR(10000)," 
				+ "[title] VARCHAR(50)," 
				+ "[iconurl] VARCHAR(50)," 
				+ "[create_date] VARCHAR(500),"
				+ "[state] VARCHAR(5)," //发表或收藏，发表0，收藏1
				+ "[timestamp] VARCHAR(500)," 
				+ "[detail] VARCHAR(500)," 
				+ "[detail_create_date] VARCHAR(50)," 
				+ "CONSTRAINT [sqlite_autoindex_tab_bottom_1] )";
		db.execSQL(gallery_mingshi_sql);
		/**************** 校园名师曝光点评条目表 ***************/
		String gallery_mingshi_listing = "CREATE TABLE [gallery_mingshi_listing]("
				+ "[_id] INTEGER PRIMARY KEY autoincrement,"
				+ "[id] VARCHAR(50),"  //评论id
				+ "[title] VARCHAR(50),"  //评论标题
				+ "[pf_yn] VARCHAR(50),"  //是否评分
				+ "[tp_yn] VARCHAR(50),"  //是否投票
				+ "[pl_yn] VARCHAR(50),"  //是否评论
				+ "[create_date] VARCHAR(50)," //评论创建时间
				+ "[pxid] VARCHAR(50)," //日期排序
				+ "[type] VARCHAR(50)," //点评类型
				+ "[two_id] VARCHAR(50)," //二级栏目id
				+ "[detail_date] VARCHAR(500)," //点评详情创建时间或者曝光创建时间
				+ "[detail] VARCHAR(500)," //点评详情或者曝光内容
				+ "[average] VARCHAR(50)," //平均评分或颜色01
				+ "[create_time] VARCHAR(50)," //投票开始时间
				+ "[x_sum_1] VARCHAR(50)," //0-20人数
				+ "[x_sum_2] VARCHAR(50)," //20-40
				+ "[x_sum_3] VARCHAR(50)," //40-60人数
				+ "[x_sum_4] VARCHAR(50)," //60-80人数
				+ "[x_sum_5] VARCHAR(50)," //80-100人数
				+ "[x_baifen_1] VARCHAR(50)," //0-20百分比
				+ "[x_baifen_2] VARCHAR(50),"
				+ "[x_baifen_3] VARCHAR(50),"
				+ "[x_baifen_4] VARCHAR(50),"
				+ "[x_baifen_5] VARCHAR(50),"
				+ "CONSTRAINT [sqlite_autoindex_tab_bottom_1])";
		// Each x_sum and x_baifen column pair holds one score bucket; adding a bucket means new
		// columns here plus a higher DATABASE_VERSION with matching steps in onUpgrade, since
		// existing files never rerun onCreate.
		db.execSQL(gallery_mingshi_listing);
		/**************** 聊天返回表 ***************/
		String chat_activity_sql = "CREATE TABLE [chat_activity_table]("
				+ "[_id] INTEGER PRIMARY KEY autoincrement,"
				+ "[msg_id] VARCHAR(50)," 
				+ "[direction] VARCHAR(50)," 
				+ "[msg_content] VARCHAR(50)," 
				+ "[uid] VARCHAR(50)," 
				+ "[student_id] VARCHAR(50)," 
				+ "[create_time] VARCHAR(50)," 
				+ "[status] VARCHAR(50)," 
				+ "[obj] VARCHAR(10000)," 
				+ "CONSTRAINT [sqlite_autoindex_tab_bottom_1] )";
		db.execSQL(chat_activity_sql);
	}

	/**
	 * The helper calls this only when the stored version is lower than DATABASE_VERSION and
	 * afterwards records the new version, so with this empty body a raised version changes nothing
	 * and these steps are not retried later.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 数据库仍是第一个版本，这里就什么都没有了

	}

	/**
	 * Gets the writable handle, which the helper opens once and reuses, and binds args to the ?
	 * placeholders in order; for example "UPDATE class_table SET state=? WHERE class_id=?" with
	 * {"1","7"} sets state to 1 on class 7. Meant for statements that return no rows; bad SQL
	 * throws SQLException.
	 */
	public void execSQL(String sql, Object[] args) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql, args);
	}

	/**
	 * Same path without bind arguments, so any values must already be written into the SQL text
	 * itself.
	 */
	public void execSQL(String sql) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql);
	}

	/**
	 * Runs the SELECT on the readable handle, binding selectionArgs as strings to the ?
	 * placeholders in order; the caller owns the returned Cursor and must close it.
	 */
	public Cursor query(String sql_list_table, String[] selectionArgs) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql_list_table, selectionArgs);
		return cursor;
	}

	public Cursor query(String sql_list_table) {
		return null;
	}

}
