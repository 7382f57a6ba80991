/*
 * Read access to a districts table shipped as an asset database, which is copied into the app's
 * files/databases directory on first use. ensureDatabase must run before any query. Each query
 * opens the file by path with openOrCreateDatabase, and without the copy that would create an
 * empty file with no districts table. Each query maps rows into District objects column by column
 * and then closes the cursor and the database. getInstance keeps one shared instance.
 */
package com.velnonix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnonix.entity.District;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DistrictDao {
	private static DistrictDao instance = null;
	/**
	 * This is static but assigned by every constructor call. It holds the files directory path
	 * plus "databases" with a trailing separator, so dbName can be appended directly.
	 */
	private static String databaseDir;
	public String dbName = "district.db";
	private Context context;

	public DistrictDao(Context context) {
		super();
		this.context = context;
		databaseDir = context.getFilesDir().getPath() + File.separator
				+ "databases" + File.separator;
	}

	public static DistrictDao getInstance(Context context) {
		
		if (instance == null) {
			synchronized (DistrictDao.class) {
				if (instance == null) {
					instance = new DistrictDao(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Copies only when the file is missing. An existing file, even an empty one, is kept as it is.
	 */
	public void ensureDatabase() {
		File dbFile = new File(databaseDir + dbName);
		if (!dbFile.exists()) {
			try {
				File parentDir = new File(databaseDir);
				if (!parentDir.exists()) {
					parentDir.mkdirs();
				}
				dbFile.deleteOnExit();
				// Opening and closing first creates an empty database file, and copyFromAssets
				// then overwrites it with the asset bytes.
				SQLiteDatabase
						.openOrCreateDatabase(dbFile, null).close();
				copyFromAssets();
			} catch (IOException ex) {
				// An IOException from the copy becomes an Error, which catch (Exception) blocks do
				// not catch.
				throw new Error("Database creation failed");
			}
		}
	}

	/**
	 * Streams the asset named dbName in 1024-byte chunks. read returns -1 at the end of the
	 * stream, which ends the loop.
	 */
	private void copyFromAssets() throws IOException {
		InputStream in = context.getAssets().open(dbName);
		String outFileName = databaseDir + dbName;
		OutputStream outputStream = new FileOutputStream(outFileName);
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			outputStream.write(buf, 0, len);
		}
		outputStream.flush();
		outputStream.close();
		in.close();
	}

	public List<District> getDistrictsByParentId(String pid) {
		List<District> districtsList = new ArrayList<District>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databaseDir
				+ dbName, null);

		// pid is passed as a bound argument. String.valueOf turns a null pid into the text "null".
		Cursor c = db
				.rawQuery("select * from districts where ar_parent_id = ?",
						new String[] { String.valueOf(pid) });
		while (c.moveToNext()) {
			District districtEntity = new District();
			districtEntity.setId(c.getString(c.getColumnIndex("ar_id")));
			districtEntity.setName(c.getString(c.getColumnIndex("ar_name")));
			districtEntity
					.setPid(c.getString(c.getColumnIndex("ar_parent_id")));
			districtEntity.setPinyi(c.getString(c
					.getColumnIndex("ar_first_py")));
			districtsList.add(districtEntity);
		}
		c.close();
		db.close();
		// An empty result returns null, not an empty list, so callers must check for null.
		return districtsList.size() == 0 ? null : districtsList;
	}

	public District getDistrictById(String id) {
		List<District> districtsList = new ArrayList<District>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databaseDir
				+ dbName, null);

		Cursor c = db.rawQuery("select * from districts where ar_id = ?",
				new String[] { String.valueOf(id) });
		while (c.moveToNext()) {
			District districtEntity = new District();
			districtEntity.setId(c.getString(c.getColumnIndex("ar_id")));
			districtEntity.setName(c.getString(c.getColumnIndex("ar_name")));
			districtEntity
					.setPid(c.getString(c.getColumnIndex("ar_parent_id")));
			districtEntity.setPinyi(c.getString(c
					.getColumnIndex("ar_first_py")));
			districtsList.add(districtEntity);
		}
		c.close();
		db.close();
		// Returns the first matching row, or null when no row matches.
		return districtsList.size() == 0 ? null : districtsList.get(0);
	}

	public List<District> getProvinces() {
		List<District> provinces = new ArrayList<District>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databaseDir
				+ dbName, null);
		// Selects rows whose ar_parent_id is above 1 and at most 35, using fixed bounds instead of
		// a parent id argument.
		String string = "select * from districts  where ar_parent_id > 1 and ar_parent_id <= 35";
		Cursor cursor = db.rawQuery(string, null);
		while (cursor.moveToNext()) {
			District district = new District();
			district.setId(cursor.getString(cursor.getColumnIndex("ar_id")));
			district.setName(cursor.getString(cursor.getColumnIndex("ar_name")));
			district.setPid(cursor.getString(cursor.getColumnIndex("ar_parent_id")));
			district.setPinyi(cursor.getString(cursor
					.getColumnIndex("ar_first_py")));
			provinces.add(district);
		}
		cursor.close();
		db.close();
		return provinces.size() == 0 ? null : provinces;
	}

}
