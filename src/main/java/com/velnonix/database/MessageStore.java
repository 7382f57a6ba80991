/*
 * Static persistence helpers for Message and History rows. Each data method goes through the
 * shared DatabaseHelper singleton and its DAOs. The data methods are static synchronized, so their
 * calls run one at a time on the MessageStore class lock. The save methods replace a table's
 * contents by clearing it and then writing each list element with createOrUpdate. When ORMLite
 * throws a SQLException, the readers return null instead of throwing.
 */
package com.velnonix.database;

import android.content.Context;

import com.velnonix.entity.History;
import com.velnonix.entity.Message;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ErrorLog;

import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class MessageStore {
	private static final Object LOCK = new Object();

	private static Context appContext;

	public static void init(Context context) {
		appContext = context;
	}

	/**
	 * 保存消息
	 */
	public static synchronized boolean saveMessages(Context context,
			List<Message> msg) {
		ErrorLog.logError(">>>>>>>>>>>>>>List<Message> msg>>>>>>>>>>>>>>>"
				+ msg);
		boolean flag = false;
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		// The table is emptied before the loop. If a write fails partway, only the rows written so
		// far remain and the method returns false.
		helper.clearMessageTable();
		try {
			// An empty list still clears the table and returns true.
			for (int i = 0; i < msg.size(); i++) {
				Message model = msg.get(i);
				DebugLog.info(">>>>>>>>>>>>>>>", "读取用户数据：" + model.toString());
				helper.getMessageDao().createOrUpdate(model);
			}
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 读取消息
	 */
	public static synchronized List<Message> getMessages(Context context) {
		List<Message> msgs = null;
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		try {
			// Returns every stored row. null is returned only when the query throws.
			msgs = helper.getMessageDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return msgs;
	}

	/**
	 * 保存历史
	 */
	public static synchronized boolean saveHistories(Context context,
			List<History> msg) {
		ErrorLog.logError(">>>>>>>>>>>>>>List<histories> histories>>>>>>>>>>>>>>>"
				+ msg);
		boolean flag = false;
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		helper.clearHistoryTable();
		try {
			for (int i = 0; i < msg.size(); i++) {
				History model = msg.get(i);
				DebugLog.info(">>>>>>>>>>>>>>>", "读取历史数据：" + model.toString());
				helper.getHistoryDao().createOrUpdate(model);
			}
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 读取历史
	 */
	public static synchronized List<History> getHistories(Context context) {
		List<History> msgs = null;
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		try {
			msgs = helper.getHistoryDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return msgs;
	}

	/**
	 * 按消息ID读取消息
	 */
	public static synchronized Message getMessageById(Context context,
			String msgId) {
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		try {
			// Matches the ID column against msgId and returns the first hit. It returns null when
			// nothing matches or the query fails.
			List<Message> msgs = helper.getMessageDao().queryBuilder().where()
					.eq("ID", msgId).query();
			if (msgs != null && msgs.size() > 0) {
				return msgs.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 更新一条消息
	 */
	public static synchronized int updateMessage(Context context, Message msg) {
		int id = 0;
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		try {
			// ORMLite's update returns the number of rows changed, so 0 means no row matched or
			// the update threw.
			id = helper.getMessageDao().update(msg);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 重置消息表中消息id指定的会话或者系统消息的提示数
	 * 
	 * @param context
	 * @param msgKey
	 *            key
	 */
	public static synchronized void resetTipsCount(Context context,
			String msgKey) {
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		try {
			// Looks up the row by its message key, then sets NewTipsCount to 0 on every row that
			// shares that row's tableId.
			Message model = getMessageById(context, msgKey);
			int tableId = model.getTableId();
			UpdateBuilder<Message, ?> builder = helper.getMessageDao().updateBuilder();
			builder.updateColumnValue("NewTipsCount", 0).where().eq("tableId", tableId);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除消息表
	 */
	public static synchronized void clearMessages(Context context) {
		// Failures are printed inside the helper, not thrown to the caller.
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		helper.clearMessageTable();
	}

	public static synchronized void clearHistories(Context context) {
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		helper.clearHistoryTable();
	}
}
