/*
 * Keeps one shared, lazily loaded view of the active examinees, sorted by first then last name,
 * over a single scrollable result set. Rows become Examinee objects only when asked for and are
 * kept in a row cache keyed by row index, and the row count is worked out once and remembered. The
 * instance listens to the main frame and requeries on a progress count of 2 or a selection of the
 * examinee table type. invalidate marks it stale so the next getInstance call builds a fresh
 * instance, while reload requeries and keeps the same one. All cursor work is done while holding
 * the shared static lock.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;

public final class ExamineeCache implements ManagerEventListener, ExamListView {
	private ResultSet resultSet;
	private static ExamineeCache instance;
	private DatabaseQuery query;
	private static final Object lock = new Object();
	private int cachedCount;
	private static boolean stale = false;
	private LruCache rowCache;
	
	/**
	 * Returns the existing instance unless none exists yet or invalidate has marked it stale, in
	 * which case a new one is built and its query run; this check is made without taking the lock.
	 */
	public static ExamineeCache getInstance() {
		if(instance == null || stale) {
			instance = new ExamineeCache();
		}
		return instance;
	}
	
	public static boolean isLoaded() {
		return instance != null;
	}
	
	private ExamineeCache() {
		stale = false;
		rowCache = new LruCache(1000);
		// -1 means the row count has not been computed yet; getCount fills it in.
		cachedCount = -1;
		// Each new instance registers itself again with the main frame for both kinds of events.
		AppUtil.mainFrame.addChangeListener((ManagerEventListener)this);
		AppUtil.mainFrame.addSelectedItem((ExamListView)this);
		queryActive();
	}
	
	private void reload() {
		synchronized (lock) {
			// invalidate sets stale to true; clearing it again after the new query keeps this
			// instance in use instead of letting getInstance replace it.
			this.invalidate();
			this.queryActive();
			stale = false;
		}
	}
	
	private void queryActive() {
		synchronized (lock) {
			// On a missing connection or a query error, both resultSet and query end up null, so
			// getExaminee then returns null and getCount returns 0.
			query = new DatabaseQuery("SELECT * FROM examinees WHERE is_active = 1 ORDER BY firstname, lastname");
			if(query.isConnected()) {
				try {
					resultSet = query.getStatement().executeQuery();
				} catch (Exception e) {
					e.printStackTrace();
					AppUtil.showDatabaseError();
					resultSet = null;
					query.close();
					query = null;
				}
			} else {
				AppUtil.showDatabaseError();
				resultSet = null;
				query.close();
				query = null;
			}
		}
	}
	
	public static Examinee getExaminee(int rowIndex) {
		synchronized (lock) {
			// Negative indexes return null without touching the cursor.
			if(rowIndex < 0)return null;
			
			Examinee ex = (Examinee)getInstance().rowCache.get(rowIndex);
			if(ex == null) {
				try {
					ResultSet rs = getInstance().resultSet;
					if(rs != null) {
						// JDBC rows start at 1, so table row 0 is fetched with absolute(1) and row
						// 24 with absolute(25). Any read error is swallowed, null is returned and
						// nothing is cached for that row.
						rs.absolute(rowIndex+1);
						ex = new Examinee(rs.getInt("id"), 
								rs.getString("examinee_code"), 
								rs.getString("examinee_passcode"), 
								rs.getString("firstname"), 
								rs.getString("middlename"), 
								rs.getString("lastname"), 
								rs.getString("dob"), 
								rs.getInt("gender"), 
								rs.getLong("time_added"), 
								rs.getInt("is_active") > 0,
								rs.getInt("image") > 0,
								rs.getString("phone"),
								rs.getString("email"));
						getInstance().rowCache.put(rowIndex, ex);
					}
				} catch (Exception e) {}
			
			}
			return ex;
		}
	}
	
	public int getCount() {
		// This early return runs outside the lock; once a count is stored it is reused until
		// invalidate resets it to -1.
		if(cachedCount >= 0)return cachedCount;
		
		synchronized(lock) {
			int rowCount = 0;
			try {
				ResultSet rs = getInstance().resultSet;
				// Moving to the last row and reading its number gives the count: 25 rows yield 25,
				// an empty set yields 0. With no result set the exception path returns 0.
				rs.last();
				rowCount = rs.getRow();
				return (cachedCount = rowCount);
			} catch (Exception e) {
				return cachedCount >= 0 ? cachedCount : 0;
			}
		}
	}
	
	public void invalidate() {
		synchronized(lock) {
			rowCache.clear();
			cachedCount = -1;
			if(resultSet != null) {
				try { resultSet.close(); } catch (Exception e) {}
				resultSet = null;
			}
			if(query != null) {
				query.close();
			}
			query = null;
			// Marks the instance stale so the next getInstance call constructs a replacement,
			// unless reload clears the flag right after requerying.
			stale = true;
		}
	}

	@Override
	public void onProgress(int count) {
		// Only a progress count of 2 triggers a requery; other counts are ignored.
		if(count == 2) {
			this.reload();
		}
	}

	@Override
	public void onMessage(Object object) {}

	@Override
	public void onEvent(int eventCount, ColumnKind coltype, Object... objects) {}

	@Override
	public void onFailure(Object error) {}

	@Override
	public void onSelectionChanged(TableEvent dbkind, TableType preftype) {
		if(preftype == TableType.EXAMINEE) {
			this.reload();
		}
	}
}
