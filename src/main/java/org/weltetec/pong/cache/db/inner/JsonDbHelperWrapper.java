/*
 * Process-wide gateway that runs every SQL statement for the JSON tables through one
 * SQLiteOpenHelper. Each public method is synchronized, opens the database, does its work and
 * closes the helper in finally, so calls run one at a time and no connection stays open between
 * them. Failures are caught and passed to the exception handler, which by default logs them, and
 * are not rethrown; queries then return whatever they collected, possibly an empty list. init must
 * run before any other method, since the helper and the handler are both null until then.
 */
package org.weltetec.pong.cache.db.inner;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.weltetec.pong.cache.db.inner.builder.DbObjectBuilder;
import org.weltetec.pong.cache.model.JsonDbModel;

public class JsonDbHelperWrapper {

	static JsonDbHelperWrapper instance = new JsonDbHelperWrapper();
	private DbExceptionHandler exceptionHandler;
	private SQLiteOpenHelper dbHelper;

	private JsonDbHelperWrapper() {
	}
	
	/**
	 * A helper already set is kept, so repeated calls cannot switch databases or replace a handler
	 * already installed.
	 */
	JsonDbHelperWrapper init(SQLiteOpenHelper dbHelper) {
		if (this.dbHelper == null) {
			this.dbHelper = dbHelper;
		}
		if (exceptionHandler == null) {
			exceptionHandler = new DbExceptionHandler() {
				@Override
				public void handleDbException(Exception e) {
					Log.e("DefaultDbExceptionHandler", "handle Db Exception", e);
				}
				
			};
		}
		return instance;
	}

	public interface DbExceptionHandler {
		void handleDbException(Exception e);
	}
	
	public synchronized void executeCommand(String sql) {
		try {
			SQLiteDatabase db = getWriteSQLiteDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			exceptionHandler.handleDbException(e);
		} finally {
			dbHelper.close();
		}
	}
	
	public synchronized void executeCommand(String sql, Object[] bindArgs) {
		
		try {
			SQLiteDatabase db = getWriteSQLiteDatabase();
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			exceptionHandler.handleDbException(e);
		} finally {
			dbHelper.close();
		}
	}

	public synchronized <T extends JsonDbModel> void executeCommand(String sql, T paramModel) {
		try {
			SQLiteDatabase db = getWriteSQLiteDatabase();
			// The model supplies its own bind values through getObjects, which must match the
			// statement's placeholders.
			db.execSQL(sql, paramModel.getObjects());
		} catch (Exception e) {
			exceptionHandler.handleDbException(e);
		} finally {
			dbHelper.close();
		}

	}

	public synchronized <T extends JsonDbModel> void executeBatchCommand(String sql, List<T> paramList) {
		SQLiteDatabase db = null;
		try {
			db = getWriteSQLiteDatabase();
			// All rows go into one transaction: ending it without setTransactionSuccessful rolls
			// back, so a failure on any row leaves none of them stored.
			db.beginTransaction();
			for (T paramModel : paramList) {
				db.execSQL(sql, paramModel.getObjects());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			exceptionHandler.handleDbException(e);
		} finally {
			// db stays null if opening failed, and then there is no transaction to end.
			if (db != null) {
				db.endTransaction();
			}
			dbHelper.close();
		}
	}

	public synchronized <T extends JsonDbModel> void executeWithTransaction(List<String> sqls, String replaceSql, List<T> paramList) {
		SQLiteDatabase db = null;
		try {
			db = getWriteSQLiteDatabase();
			db.beginTransaction();
			// Plain statements run first, then the parameterized one for each model, all in one
			// transaction, so for example a delete followed by a refill commits or rolls back as a
			// whole.
			for (String sql : sqls) {
				db.execSQL(sql);
			}
			for (T paramModel : paramList) {
				db.execSQL(replaceSql, paramModel.getObjects());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			exceptionHandler.handleDbException(e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			dbHelper.close();
		}
	}

	public synchronized <T> List<T> queryList(String sql, String[] bindArgs, DbObjectBuilder<T> builder) {
		List<T> resultList = new ArrayList<T>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadSQLiteDatabase();
			cursor = db.rawQuery(sql, bindArgs);
			// Row conversion errors are handled inside getObjectListFromCursor, which returns the
			// rows built before the failure.
			resultList = getObjectListFromCursor(cursor, builder);
		} catch (Exception e) {
			exceptionHandler.handleDbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
		return resultList;
	}

	public synchronized <T> T queryObject(String sql, String[] bindArgs, DbObjectBuilder<T> builder) {
		List<T> rsList = queryList(sql, bindArgs, builder);

		// Only the first row is used; an empty result gives null.
		return rsList == null || rsList.size() == 0 ? null : rsList.get(0);
	}

	private <T> List<T> getObjectListFromCursor(Cursor cursor, DbObjectBuilder<T> builder)
			throws JsonParseException, JsonMappingException, IOException {
		List<T> rsList = new ArrayList<T>();
		if (cursor != null) {
			try {
				// Each row becomes one object through the builder; a SQLException goes to the
				// handler, any other failure is only printed, and in both cases the rows read
				// before it are kept.
				while (cursor.moveToNext()) {
					T obj = builder.toModel(cursor);
					rsList.add(obj);
				}
			} catch (SQLException e) {
				exceptionHandler.handleDbException(e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rsList;
	}

	private SQLiteDatabase getWriteSQLiteDatabase() {
		return dbHelper.getWritableDatabase();
	}

	public SQLiteDatabase getReadSQLiteDatabase() {
		return dbHelper.getReadableDatabase();
	}

}
