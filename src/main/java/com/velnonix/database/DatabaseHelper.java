/*
 * ORMLite open helper for a local SQLite database holding a Message table and, from schema version
 * 2, a History table. getInstance hands out one shared helper. Each DAO getter creates its DAO on
 * first use and caches it in a field. onCreate makes the Message table and then runs the version 1
 * to 2 upgrade step, so new and upgraded installs end with the same tables. The clear methods
 * empty a table without dropping it.
 */
package com.velnonix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velnonix.entity.History;
import com.velnonix.entity.Message;
import com.velnonix.util.DebugLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DB_NAME = "dfhonsqlite.db";// 消息数据库名称
	/**
	 * Raising this makes onUpgrade run one step per version. Only the step from version 1 adds a
	 * table, History.
	 */
	private static final int DB_VERSION = 2;
	private static DatabaseHelper instance = null;
	private static final String TAG = "DatabaseHelper";
	private Dao<Message, Integer> messageDao = null;// 消息表
	private RuntimeExceptionDao<Message, Integer> messageRuntimeDao = null;// 消息表
	private Dao<History, Integer> historyDao = null;// 历史表
	private RuntimeExceptionDao<History, Integer> historyRuntimeDao = null;// 历史表

	/**
	 * This field is set only in onCreate. The clear methods use super.connectionSource instead.
	 */
	private ConnectionSource connectionSource;// 连接源

	/**
	 * Deletes all Message rows but keeps the table. A SQLException is printed and swallowed, so
	 * the caller gets no failure signal.
	 */
	public void clearMessageTable() {
		try {
			TableUtils.clearTable(super.connectionSource,
					Message.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void clearHistoryTable() {
		try {
			TableUtils.clearTable(super.connectionSource,
					History.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the helper with the given context on the first call only. Later calls return that
	 * helper and ignore their context.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					instance = new DatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 
	 * @param context
	 *            context
	 * @param databaseName
	 *            database name
	 * @param factory
	 *            cursor factory
	 * @param databaseVersion
	 *            database version
	 */
	public DatabaseHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		// Unlike getInstance, this builds a separate helper with any database name and version.
		super(context, databaseName, factory, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		this.connectionSource = connectionSource;
		try {
			TableUtils.createTable(connectionSource,
					Message.class);
			// Runs the 1-to-2 step directly so a fresh database also gets History. A new install
			// goes through onCreate, not onUpgrade, so it would otherwise lack that table.
			onUpgrade(database, 1, 2);
			messageDao = getMessageDao();
			messageRuntimeDao = getMessageRuntimeDao();
		} catch (android.database.SQLException e) {
			DebugLog.error(TAG, e.toString());
			e.printStackTrace();
			throw e;
		} catch (SQLException e) {

			e.printStackTrace();
			throw new android.database.SQLException(e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int currentVersion) {
		// 逐个版本升级
		for (; oldVersion < currentVersion; oldVersion++) {
			switch (oldVersion) {
			case 1:
				try {
					TableUtils.createTable(connectionSource, History.class);
					historyDao = getHistoryDao();
					historyRuntimeDao = getHistoryRuntimeDao();
				} catch (android.database.SQLException e) {
					DebugLog.error(TAG, e.toString());
					e.printStackTrace();
					// A failed step is logged and rethrown, so the upgrade does not complete.
					throw e;
				} catch (Exception e) {
					e.printStackTrace();
					throw new android.database.SQLException(e.toString());
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * A null field means the DAO has not been created yet; after that the cached instance is
	 * returned.
	 */
	public Dao<Message, Integer> getMessageDao()
			throws android.database.SQLException, SQLException {
		if (messageDao == null) {
			messageDao = getDao(Message.class);
		}
		return messageDao;
	}

	public RuntimeExceptionDao<Message, Integer> getMessageRuntimeDao() {
		if (messageRuntimeDao == null) {
			messageRuntimeDao = getRuntimeExceptionDao(Message.class);
		}
		return messageRuntimeDao;
	}

	public Dao<History, Integer> getHistoryDao()
			throws android.database.SQLException, SQLException {
		if (historyDao == null) {
			historyDao = getDao(History.class);
		}
		return historyDao;
	}

	public RuntimeExceptionDao<History, Integer> getHistoryRuntimeDao() {
		if (historyRuntimeDao == null) {
			historyRuntimeDao = getRuntimeExceptionDao(History.class);
		}
		return historyRuntimeDao;
	}

	/**
	 * Close the database connections and clear the cached runtime DAOs.
	 */
	@Override
	public void close() {
		// Only the runtime DAOs are reset. messageDao and historyDao keep their cached instances.
		super.close();
		messageRuntimeDao = null;
		historyRuntimeDao = null;
	}
}
