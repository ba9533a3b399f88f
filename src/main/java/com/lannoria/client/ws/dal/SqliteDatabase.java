/*
 * Wraps one JDBC connection to a SQLite file, by default BaseDict.db3 under
 * DatabaseUtil.getDatabasePath(), opened through the org.sqlite.JDBC driver. Constructors set the
 * path and try to connect; every execute method reconnects through getConnect when needed, and
 * that fails when the file is missing. The single rs field holds the latest query result and is
 * closed at the start of the next execSelect or execUpdates, so a returned ResultSet is usable
 * only until the next call on the same instance. A per-instance lock serializes access, and the
 * nested execSelect calls re-enter it because Java monitors are reentrant.
 */
package com.lannoria.client.ws.dal;

import com.lannoria.client.base.util.WebServiceUtil;
import com.lannoria.client.ws.util.LocalDatabaseUtil;
import com.lannoria.ptr.utils.DatabaseUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@SuppressWarnings({ "rawtypes", "unchecked"})
public class SqliteDatabase {
	// Set only after a successful connect and cleared by closeConnect; getConnect trusts it
	// without checking the connection.
	private boolean isConnect = false;
	private Connection conn = null;
	public HashMap<String, String> ApiInfo;
	// Owned by this object: closed and replaced by the next query or update.
	private ResultSet rs = null;
	private Object lock = new Object();
	/**
	 * 数据库文件名
	 */
	private final String DBNAME = "BaseDict.db3";
	/**
	 * 数据库文件存放目录
	 */
	private final String DBPATH = DatabaseUtil.getDatabasePath() + "/";
	private String DBPathName;
	
	/**
	 * 默认数据库文件名
	 */
	public SqliteDatabase() {
		this.isConnect = false;	
		// The connect result is ignored; on failure isConnect stays false and each later operation
		// retries.
		this.DBPathName = DBPATH + DBNAME;
		getConnect();
	}

	/**
	 * 根据指定数据库文件路径生成
	 * @param DBPathName 数据库文件路径
	 * @param ApiInfo API参数（未使用）
	 * @throws java.io.IOException
	 */
	public SqliteDatabase(String DBPathName, HashMap<String, String> ApiInfo)
			throws IOException {
		this.isConnect = false;
		this.DBPathName = DBPathName;
		getConnect();
	}

	/**
	 * 将内置数据库文件读取为字节数组
	 * @return
	 */
	private byte[] InputStreamToByte() {
		// Reads the bundled /assets/db copy of the database byte by byte; a missing resource or
		// read error is printed and yields null.
		try {
			InputStream in = this.getClass()
					.getResourceAsStream("/assets/db/" + DBNAME);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != -1) {
				bos.write(c);
			}
			byte[] buf = bos.toByteArray();
			bos.close();
			return buf;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 创建数据库连接
	 * 
	 * @return
	 */
	public boolean getConnect() {
		// Returns at once when already connected; otherwise any stale connection is closed before
		// a new one is opened.
		if (isConnect) {
			return true;
		}
		closeConnect();
		return getConnect(null, null);
	}

	/**
	 * 关闭数据库连接
	 */
	public void closeConnect() {
		// Close errors are ignored and the state is reset either way, so a later getConnect always
		// reopens.
		try {
			if (conn != null) {
				conn.close();
				conn = null;
			}
		} catch (SQLException e) {
		}
		conn = null;
		isConnect = false;
	}

	/**
	 * 执行创建连接
	 * 
	 * @param DBUserName
	 * @param DBPwd
	 * @return
	 */
	private boolean getConnect(String DBUserName, String DBPwd) {
		try {
			File dbfile = new File(DBPathName);

			// The file must already exist as a regular file; otherwise false is returned and the
			// driver is never asked to open the path.
			if (!dbfile.exists() || dbfile.isDirectory()) {
				isConnect = false;
				return false;
			}
			// 生成数据库连接
			Class.forName("org.sqlite.JDBC");
			this.conn = DriverManager.getConnection("jdbc:sqlite:" + DBPathName,
					DBUserName, DBPwd);
			isConnect = true;
		} catch (Exception e1) {
			e1.printStackTrace();
			isConnect = false;
			return false;
		}
		return isConnect;
	}

	/**
	 * 批量执行数据库更改语句
	 * 
	 * @param sqls
	 * @throws SQLException 
	 */
	public void execUpdates(String[] sqls) throws SQLException {
		synchronized (this.lock) {
			String execsql = "";
			Statement dbStatement = null;

			// Closing the previous result here invalidates any ResultSet an earlier execSelect
			// handed out.
			if ((this.rs != null)) {
				this.rs.close();
				this.rs = null;
			}

			// Any connect failure, including a missing file, surfaces as this SQLException.
			if (!(getConnect())) {
				throw new SQLException("DB3文件损坏：[" + DBPathName + "]");
			}

			try {
				// A single statement runs with autocommit on; an empty array takes the batch path
				// and commits nothing.
				if (sqls.length == 1) { // 单条执行
					if (!this.conn.getAutoCommit()) {
						this.conn.setAutoCommit(true);
					}
					dbStatement = this.conn.createStatement();
					execsql = sqls[0];
					dbStatement.executeUpdate(execsql);
				} else { // 批量执行
					// Several statements run as one transaction: all are committed together, or on
					// SQLException rolled back in the handler, which also restores autocommit.
					if (this.conn.getAutoCommit()) {
						this.conn.setAutoCommit(false);
					}
					dbStatement = this.conn.createStatement();
					for (int i = 0; i < sqls.length; i++) {
						execsql = sqls[i];
						dbStatement.addBatch(execsql);
					}
					dbStatement.executeBatch();

					this.conn.commit();
					this.conn.setAutoCommit(true);
				}
				LocalDatabaseUtil.closeStatement(dbStatement);
			} catch (SQLException e) {
				LocalDatabaseUtil.closeStatement(dbStatement);
				// Autocommit is off only on the batch path, so only a failed batch is rolled back.
				if (!this.conn.getAutoCommit()) {
					this.conn.rollback();
					this.conn.setAutoCommit(true);
				}
				throw e;
			}
		}
	}

	/**
	 * 针对本地数据库的查询操作
	 * 
	 * @param sql
	 * @return
	 * @throws SQLException 
	 */
	public ResultSet execSelect(String sql) throws SQLException {
		// The SQL runs as given, with no bound parameters; the returned ResultSet stays owned by
		// this object.
		synchronized (this.lock) {
			if (this.rs != null) {
				this.rs.close();
				this.rs = null;
			}

			if (!(getConnect())) {
				throw new SQLException("DB3文件损坏：[" + DBPathName + "]");
			}
			if (!conn.getAutoCommit()) {
				conn.setAutoCommit(true);
			}
			PreparedStatement stat = this.conn.prepareStatement(sql);
			rs = stat.executeQuery();
			return rs;

		}
	}

	/**
	 * 执行查询---返回java类Vector集合
	 * 
	 * @param sql sql语句
	 * @param cls 返回类的类名
	 * @return
	 * @throws SQLException
	 */
	public <T> Vector<T> execSelect(String sql, Class<T> cls) throws SQLException {
		// Null or empty SQL, or a null class, yields null rather than an empty Vector.
		if (sql == null || sql.equals("")) {
			return null;
		}
		if (cls == null) {
			return null;
		}
		
		ResultSet rs = null;
		synchronized (lock) {
			try {
				rs = this.execSelect(sql);
			} catch (SQLException e) {
				LocalDatabaseUtil.closeResultSet(null);
				throw new SQLException("执行序号执行数据库查询错误：" + e.getMessage());
			}
			try {
				// Rows are mapped onto cls by LocalDatabaseUtil, and the ResultSet is closed on
				// both the success and failure paths.
				Vector<T> vec = LocalDatabaseUtil.resultSetToBean(rs, cls);
				LocalDatabaseUtil.closeResultSet(rs);
				return vec;
			} catch (Exception ex) {
				LocalDatabaseUtil.closeResultSet(rs);
				throw new SQLException("执行序号转换返回结果错误！" + ex.getMessage());
			}
		}
	}

	/**
	 * 执行查询
	 * @param table 表名
	 * @param listFilter 过滤字段：列表，支持多个字段
	 * @param paramSQL 查询条件：支持多个条件，每个条件执行一次查询
	 * @return 
	 * @throws SQLException
	 */
	public Map<String, Object> execSelect(String table, List<String> listFilter, List<String> paramSQL) throws SQLException {
		// Builds SQL exactly as SQLiteService.execSelect does (trimmed non-blank columns or "*",
		// one query per condition), but runs it on this instance's connection under its lock.
		String selectSql;// 查询字段
		String tmpSql;// 拼接sql字符串
		int i, j;
		Map<String, Object> amResult = new HashMap<String, Object>();
		
		if (paramSQL == null) {
			paramSQL = new ArrayList<String>();
			paramSQL.add("");
		}
		// 如果未指定返回字段，则填*
		if (listFilter == null || listFilter.size() < 1) {
			selectSql = "*";
		} else {
			tmpSql = "";
			for (i = 0; i < listFilter.size(); i++) {
				if ("".equals(listFilter.get(i).trim())) {
					continue;
				}
				tmpSql += "," + listFilter.get(i).trim();
			}
			selectSql = "".equals(tmpSql) ? "*" : tmpSql.substring(1);
		}
		
		String sql = "";
		for (j = 0; j < paramSQL.size(); j++) {
			// 拼接完成sql语句
			tmpSql = paramSQL.get(j);
			sql = "SELECT " + selectSql + " FROM " + table;
			if (tmpSql != null && !tmpSql.trim().equals("")) {
				sql += " WHERE " + tmpSql;
			}
			// 执行拼接的sql 语句
			ResultSet rs = null;
			synchronized (lock) {
				try {
					rs = this.execSelect(sql);
				} catch (SQLException e) {
					LocalDatabaseUtil.closeResultSet(null);
					throw new SQLException("执行序号[" + j + "]执行数据库查询错误：" + e.getMessage());
				}
				try {
					// Each condition's rows are converted with index j and merged, a later equal
					// key replacing an earlier one; the ResultSet is closed before the next
					// condition.
					amResult.putAll(WebServiceUtil.recordSetToList(rs, null, j));
					LocalDatabaseUtil.closeResultSet(rs);
				} catch (Exception ex) {
					LocalDatabaseUtil.closeResultSet(rs);
					throw new SQLException("执行序号[" + j + "]转换返回结果错误！" + ex.getMessage());
				}
			}
		}
		
		return amResult;
	}
}
