/*
 * Maps between JDBC result rows and Java objects by reflection, builds INSERT and UPDATE SQL text
 * from objects, opens SQLite connections and closes JDBC resources. Both the read and the write
 * paths list fields through BeanTools.getAllFields, take a column name from the @Column value or
 * the field name, and dispatch on the field's type name (char, int, double, float, long, String,
 * Date or anything else). Reads compare upper-cased names with the upper-cased result columns from
 * getColumns; writes skip @Transient fields and render values as SQL literals with single quotes
 * doubled. getConnection and execSelect are synchronized on the class.
 */
package com.lannoria.client.ws.util;

import com.lannoria.client.base.db.Column;
import com.lannoria.client.base.db.Transient;
import com.lannoria.client.base.util.BeanTools;
import com.lannoria.client.base.util.DateUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 本地数据库工具类
 * 
 *
 */
public class LocalDatabaseUtil {

	/**
	 * 将结果集转换为对象list
	 * 
	 * @param resultSet
	 *            数据结果集
	 * @param cls
	 *            指定的Bean类
	 * @return
	 */
	public static <T> Vector<T> resultSetToBean(ResultSet resultSet, Class<T> cls) {
		// A null result set gives null, not an empty vector.
		if (resultSet == null) {
			return null;
		}
		Vector<T> beans = new Vector<T>();
		try {
			// 将表所有字段取出
			Field[] fields = BeanTools.getAllFields(cls);
			// 将表所有列名取出
			List<String> cols = null;
			ResultSetMetaData metaData = null;
			try {
				metaData = resultSet.getMetaData();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			cols = getColumns(metaData);
			while (resultSet.next()) {
				// Needs an accessible no-argument constructor; a failure here is rethrown below as
				// IllegalStateException.
				T bean = cls.newInstance();

				// 遍历表的所有字段，看是否在此结果集中
				for (Field field : fields) {
					try {
						// 判断字段是否有注解，如果有就用注解的值，没有就用表的列名
						String fieldName = "";
						// Upper-casing the name matches getColumns, which also upper-cases, so the
						// lookup ignores case.
						if (field.isAnnotationPresent(Column.class)) {
							fieldName = field.getAnnotation(Column.class).value().toUpperCase();
						} else {
							fieldName = field.getName().toUpperCase();
						}

						// 判断此字段是否在结果集中
						if (cols.contains(fieldName)) {
							// 根据字段类型设置相应的值
							String fieldType = field.getType().getName();
							// A char field takes the first character of the string; a null or
							// empty value leaves the field at its default.
							if (fieldType.equals("char")) {
								String value = resultSet.getString(fieldName);
								if (value != null && !"".equals(value)) {
									field.setChar(bean, value.toString().charAt(0));
								}
							} else if (fieldType.equals("int")) {
								// For an SQL NULL, JDBC's getInt returns 0, so the field gets 0
								// rather than staying unset.
								field.setInt(bean, resultSet.getInt(fieldName));
							} else if (fieldType.equals("double")) {
								field.setDouble(bean, resultSet.getDouble(fieldName));
							} else if (fieldType.equals("float")) {
								field.setFloat(bean, resultSet.getFloat(fieldName));
							} else if (fieldType.equals("long")) {
								field.setLong(bean, resultSet.getLong(fieldName));
							} else if (fieldType.equals("java.lang.String")) {
								field.set(bean, resultSet.getString(fieldName));
							} else if (fieldType.equals("java.util.Date")) {
								// getDate returns a java.sql.Date, a subclass of java.util.Date,
								// so it can be assigned to the field.
								field.set(bean, resultSet.getDate(fieldName));
							} else {
								// Other types receive getObject as is; if the type does not fit,
								// set throws, the error is printed and the field keeps its
								// default.
								field.set(bean, resultSet.getObject(fieldName));
							}
						}
					} catch (Exception e) {
						// Per-field errors are only printed; the row is still added to the result.
						e.printStackTrace();
					}
				}
				beans.add(bean);
			}

		} catch (SQLException e) {
			// Failures while reading rows or creating instances abort the whole conversion.
			throw new IllegalStateException(e);
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return beans;
	}
	
	
	/**
	 * 将结果集转换为javabean
	 * 
	 * @param resultSet
	 *            数据结果集
	 * @param bean
	 *            指定的Bean类
	 * @return
	 */
	public static <T> T resultSetToBean(ResultSet resultSet,T bean){
		// Fills the given bean from the cursor's current row only; the caller must already have
		// moved the cursor with next(). A null result set returns the bean unchanged.
		if(resultSet == null){
			return bean;
		}
		if(bean == null){
			return null;
		}
		try {
			// 将表所有字段取出
			Field[] fields = BeanTools.getAllFields(bean.getClass());
			// 将表所有列名取出
			List<String> cols = getColumns(resultSet.getMetaData());

			// 遍历表的所有字段，看是否在此结果集中
			for (Field field : fields) {
				try {
					// 判断字段是否有注解，如果有就用注解的值，没有就用表的列名
					String fieldName = "";
					if (field.isAnnotationPresent(Column.class)) {
						fieldName = field.getAnnotation(Column.class).value().toUpperCase();
					} else {
						fieldName = field.getName().toUpperCase();
					}

					// 判断此字段是否在结果集中
					if (cols.contains(fieldName)) {
						// 根据字段类型设置相应的值
						String fieldType = field.getType().getName();
						if (fieldType.equals("char")) {
							String value = resultSet.getString(fieldName);
							if (value != null && !"".equals(value)) {
								field.setChar(bean, value.toString().charAt(0));
							}
						} else if (fieldType.equals("int")) {
							field.setInt(bean, resultSet.getInt(fieldName));
						} else if (fieldType.equals("double")) {
							field.setDouble(bean, resultSet.getDouble(fieldName));
						} else if (fieldType.equals("float")) {
							field.setFloat(bean, resultSet.getFloat(fieldName));
						} else if (fieldType.equals("long")) {
							field.setLong(bean, resultSet.getLong(fieldName));
						} else if (fieldType.equals("java.lang.String")) {
							field.set(bean, resultSet.getString(fieldName));
						} else if (fieldType.equals("java.util.Date")) {
							field.set(bean, resultSet.getDate(fieldName));
						} else {
							field.set(bean, resultSet.getObject(fieldName));
						}
					}
				} catch (Exception e) {
					System.err.println("将ResultSet转换为指定的Bean异常" + e.getMessage());
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			// Outer failures are printed and the bean is returned, possibly partly filled.
			System.err.println("将ResultSet转换为指定的Bean异常" + e.getMessage());
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 获得列名的列表
	 * 
	 * @param metaData
	 * @return
	 */
	public static List<String> getColumns(ResultSetMetaData metaData) {
		if (metaData == null) {
			return null;
		}
		try {
			List<String> cols = new ArrayList<String>();
			int colCount = metaData.getColumnCount();
			// JDBC column indexes start at 1.
			for (int i = 1; i <= colCount; i++) {
				cols.add(metaData.getColumnName(i).toUpperCase());
			}
			return cols;

		} catch (SQLException e) {
			System.err.println("获取表的所有列名异常" + e.getMessage());
			e.printStackTrace();
			// On failure the caller gets null instead of a partial list.
			return null;
		}
	}

	/**
	 * 将bean转换为Insert语句
	 * 
	 * @param bean
	 * @param tableName
	 * @return
	 */
	public static <T> String getInsertSql(T bean, String tableName) {
		StringBuffer sb = new StringBuffer();
		try {
			// The table name is inserted into the SQL text verbatim.
			sb.append("INSERT INTO " + tableName + " (");
			List<String> cols = new ArrayList<String>();
			List<String> values = new ArrayList<String>();
			Field[] fields = BeanTools.getAllFields(bean.getClass());
			int size = fields.length;
			for (int i = 0; i < size; i++) {
				Field field = fields[i];
				try {
					// Makes private fields readable by reflection.
					field.setAccessible(true);
					// 判断此字段是否是瞬时字段，如果是，则忽略此字段
					if (field.isAnnotationPresent(Transient.class)) {
						// Transient fields are skipped before a column is added, so cols and
						// values grow together.
						continue;
					}

					// 获取字段名称
					String filedName = field.getName().toUpperCase();
					// 判断字段是否有注解，如果有就用注解的值，没有就用数据库字段名称
					if (field.isAnnotationPresent(Column.class)) {
						// The @Column value is used as written here, without the upper-casing the
						// read path applies.
						cols.add(field.getAnnotation(Column.class).value());
					} else {
						cols.add(filedName);
					}

					// 根据字段类型设置相应的值
					String fieldType = field.getType().getName();
					if (fieldType.equals("char")) {
						char charValue = field.getChar(bean);
						// The default char '\0' becomes an empty string literal.
						if (charValue == '\0') {
							values.add("''");
						} else {
							// Quotes are doubled, so the char ' becomes ''''.
							values.add("'" + String.valueOf(charValue).replace("'", "''") + "'");
						}
					} else if (fieldType.equals("int")) {
						// Numbers go in unquoted, e.g. an int 42 gives 42 and a double 3.5 gives
						// 3.5.
						values.add("" + field.getInt(bean));
					} else if (fieldType.equals("double")) {
						values.add("" + field.getDouble(bean));
					} else if (fieldType.equals("float")) {
						values.add("" + field.getFloat(bean));
					} else if (fieldType.equals("long")) {
						values.add("" + field.getLong(bean));
					} else if (fieldType.equals("java.lang.String")) {
						String value = (String) field.get(bean);
						if (value == null) {
							value = "";
						}
						// A null String becomes ''; O'Brien becomes 'O''Brien'.
						values.add("'" + value.replace("'", "''") + "'");
					} else if (fieldType.equals("java.util.Date") || fieldType.equals("java.sql.Date") || fieldType.equals("java.sql.Timestamp")) {
						Date value = (Date) field.get(bean);
						String dateValue = "";
						if (value != null) {
							// Dates are formatted with DateUtil.TIME_PATTEN; a null date gives ''.
							dateValue = new SimpleDateFormat(DateUtil.TIME_PATTEN).format(value);
							if (dateValue == null) {
								dateValue = "";
							}
						}
						values.add("'" + dateValue + "'");
					} else {
						Object value = field.get(bean);
						if (value == null) {
							value = "";
						}
						// Other types are written as their quoted toString(), with null turned
						// into ''.
						values.add("'" + value.toString().replace("'", "''") + "'");
					}

				} catch (Exception e) {
					System.err.println("将Bean转换为Insert语句异常：" + e.getMessage());
				}
			}
			// The flag puts a comma before every item but the first, giving e.g. INSERT INTO
			// T_USER (ID,NAME) VALUES(1,'a').
			boolean flag = true;
			for (int i = 0; i < cols.size(); i++) {
				if (flag) {
					sb.append(cols.get(i));
					flag = false;
				} else {
					sb.append("," + cols.get(i));
				}
			}
			sb.append(") VALUES(");
			flag = true;
			for (int i = 0; i < values.size(); i++) {
				if (flag) {
					sb.append(values.get(i));
					flag = false;
				} else {
					sb.append("," + values.get(i));
				}
			}
			sb.append(")");
		} catch (Exception e) {
			System.err.println("将Bean转换为Insert语句异常：" + e.getMessage());
		}
		// If an outer exception occurs, the text built so far is returned.
		return sb.toString();
	}

	/**
	 * 将bean转换为update语句
	 * 
	 * @param bean
	 * @param tableName
	 * @param whereConditional
	 * @return
	 */
	public static <T> String getUpdateSql(T bean, String tableName, String whereConditional) {
		StringBuffer sb = new StringBuffer();
		try {
			// The table name is inserted into the SQL text verbatim.
			sb.append("UPDATE " + tableName + " SET ");
			List<String> cols = new ArrayList<String>();
			List<String> values = new ArrayList<String>();
			Field[] fields = BeanTools.getAllFields(bean.getClass());
			int size = fields.length;
			for (int i = 0; i < size; i++) {
				Field field = fields[i];
				try {
					// Makes private fields readable by reflection.
					field.setAccessible(true);
					// 判断此字段是否是瞬时字段，如果是，则忽略此字段
					if (field.isAnnotationPresent(Transient.class)) {
						// Transient fields are skipped before a column is added, so cols and
						// values stay aligned by index.
						continue;
					}

					// 获取字段名称
					String filedName = field.getName().toUpperCase();
					// 判断字段是否有注解，如果有就用注解的值，没有就用数据库字段名称
					if (field.isAnnotationPresent(Column.class)) {
						// The @Column value is used as written, the same as in getInsertSql.
						cols.add(field.getAnnotation(Column.class).value());
					} else {
						cols.add(filedName);
					}

					// 根据字段类型设置相应的值
					String fieldType = field.getType().getName();
					if (fieldType.equals("char")) {
						char charValue = field.getChar(bean);
						if (charValue == '\0') {
							// The default char '\0' becomes an empty string literal.
							values.add("''");
						} else {
							values.add("'" + String.valueOf(charValue).replace("'", "''") + "'");
						}
					} else if (fieldType.equals("int")) {
						values.add("" + field.getInt(bean));
					} else if (fieldType.equals("double")) {
						values.add("" + field.getDouble(bean));
					} else if (fieldType.equals("float")) {
						values.add("" + field.getFloat(bean));
					} else if (fieldType.equals("long")) {
						values.add("" + field.getLong(bean));
					} else if (fieldType.equals("java.lang.String")) {
						String value = (String) field.get(bean);
						if (value == null) {
							value = "";
						}
						// A null String becomes ''; embedded quotes are doubled.
						values.add("'" + value.replace("'", "''") + "'");
					} else if (fieldType.equals("java.util.Date") || fieldType.equals("java.sql.Date") || fieldType.equals("java.sql.Timestamp")) {
						Date value = (Date) field.get(bean);
						String dateValue = "";
						if (value != null) {
							// Dates are formatted with DateUtil.TIME_PATTEN; a null date gives ''.
							dateValue = new SimpleDateFormat(DateUtil.TIME_PATTEN).format(value);
							if (dateValue == null) {
								dateValue = "";
							}
						}
						values.add("'" + dateValue + "'");
					} else {
						Object value = field.get(bean);
						if (value == null) {
							value = "";
						}
						values.add("'" + value.toString().replace("'", "''") + "'");
					}

				} catch (Exception e) {
					System.err.println("将Bean转换为Update语句异常：" + e.getMessage());
				}
			}
			// Pairs each column with its value by index; the single-column branch gives the same
			// text as the first item, e.g. UPDATE T_USER SET ID=1,NAME='a'.
			for (int i = 0; i < cols.size(); i++) {
				if (cols.size() == 1) {
					sb.append(cols.get(i) + "=" + values.get(i));
				} else {
					if (i == 0) {
						sb.append(cols.get(i) + "=" + values.get(i));
					} else {
						sb.append("," + cols.get(i) + "=" + values.get(i));
					}
				}
			}
			// The condition is appended after one space verbatim, so it must carry its own WHERE
			// keyword; null appends the text "null".
			sb.append(" " + whereConditional);
		} catch (Exception e) {
			System.err.println("将Bean转换为Update语句异常：" + e.getMessage());
		}
		return sb.toString();
	}

	/**
	 * 创建本地数据库连接(文件需要手动创建)
	 * @param databasePath
	 * @param userName
	 * @param userPwd
	 * @return
	 */
    public static synchronized Connection getConnection(String databasePath,String userName,String userPwd) {
    	// A missing path or a directory gives null; the database file is never created here.
    	if(!new File(databasePath).exists() || new File(databasePath).isDirectory()){
    		return null;
    	}
    	Connection conn = null;
        try {
            // Loads the SQLite JDBC driver class before asking DriverManager for a connection.
            Class.forName("org.sqlite.JDBC");
            conn = DriverManager.getConnection("jdbc:sqlite:" + databasePath,userName,userPwd);
        }catch(Exception e){
            e.printStackTrace();
            // Any driver or connection failure is printed and reported as null.
            return null;
        }
        return conn;
    }
    
	/**
	 * 执行本地数据库查询
	 */
	public static synchronized ResultSet execSelect(Connection conn, String sql) throws SQLException {
		Statement stm = conn.createStatement();
		// The Statement is not closed here; it is reachable only through the returned ResultSet's
		// getStatement().
		return stm.executeQuery(sql);
	}

	/**
	 * 关闭Connection对象
	 * @return
	 */
	public static boolean closeConnect(Connection conn) {
		if (conn == null) {
			// A null connection counts as already closed.
			return true;
		}
		try {
			conn.close();
			return true;
		} catch (SQLException e) {
			// Returns false instead of throwing when close fails.
			return false;
		}
	}

	/**
	 * 关闭ResultSet
	 * @param rs
	 */
	public static void closeResultSet(ResultSet rs) {
        if(rs!=null){
            try {
                // A null result set is ignored; close errors are only printed.
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * 关闭Statement
	 * @param ps
	 */
	public static void closeStatement(Statement ps) {
        if(ps!=null){
            try {
            	// A null statement is ignored; close errors are only printed.
            	ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
	}
}
