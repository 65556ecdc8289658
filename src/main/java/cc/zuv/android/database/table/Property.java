/*
 * Binds one entity field to one table column. It writes the field into ContentValues when saving
 * and reads it back from a Cursor when querying, converting between the Java types and TEXT or
 * INTEGER storage.
 */
package cc.zuv.android.database.table;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * 字段属性信息: 实体类的一个字段与表中一列的对应
 * (String 存为 TEXT; int, long, boolean 存为 INTEGER, boolean 为 0/1)
 */
public class Property {

	private Field field;
	private String column;
	private String defaultValue;

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		// Making the field accessible lets private fields be read and written by get and set
		// later.
		field.setAccessible(true);
		this.field = field;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * 能映射到列的字段类型
	 */
	public static boolean isSupported(Class<?> type) {
		// Only these seven types are mapped; SmartRecord skips fields of any other type.
		return type == String.class || type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == boolean.class || type == Boolean.class;
	}

	public String getSqlType() {
		// Everything that is not a String is stored as INTEGER, booleans included.
		return field.getType() == String.class ? "TEXT" : "INTEGER";
	}

	public Object getValue(Object entity) throws IllegalAccessException {
		return field.get(entity);
	}

	public void putValue(ContentValues values, Object entity) throws IllegalAccessException {
		Object value = field.get(entity);
		// A null field is written as SQL NULL, a Boolean as 1 or 0, and an Integer or Long is
		// widened to long.
		if (value == null)
			values.putNull(column);
		else if (value instanceof Boolean)
			values.put(column, (Boolean) value ? 1 : 0);
		else if (value instanceof String)
			values.put(column, (String) value);
		else
			values.put(column, ((Number) value).longValue());
	}

	/**
	 * 从游标当前行的 index 列取值; 列为 NULL 时基本类型字段保持原值
	 */
	public void setValue(Object entity, Cursor cursor, int index) throws IllegalAccessException {
		// A boolean column is read back as an int, and any non-zero value becomes true.
		Class<?> type = field.getType();
		if (cursor.isNull(index)) {
			// A NULL column clears boxed and String fields to null.
			if (!type.isPrimitive())
				field.set(entity, null);
		} else if (type == String.class)
			field.set(entity, cursor.getString(index));
		else if (type == int.class || type == Integer.class)
			field.set(entity, cursor.getInt(index));
		else if (type == long.class || type == Long.class)
			field.set(entity, cursor.getLong(index));
		else
			field.set(entity, cursor.getInt(index) != 0);
	}
}
