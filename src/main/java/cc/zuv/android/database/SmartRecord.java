/*
 * Maps plain Java objects to SQLite tables through reflection. getTable builds a TableInfo for
 * each entity class on first use, creates the table and caches the result, and every public method
 * starts by calling it. save, update and delete turn an entity into ContentValues or a primary-key
 * condition. query rebuilds entities from cursor rows. The update(Class, set, where) and
 * findAllByWhere methods pass caller SQL fragments straight into the statement. SQLite failures
 * surface as SmartRecordException, and callers never need to call getTable themselves.
 */
package cc.zuv.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Transient;
import cc.zuv.android.database.annotation.Unique;
import cc.zuv.android.database.table.Id;
import cc.zuv.android.database.table.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对象与 SQLite 表的映射.
 * <p>
 * 表名取 {@link Table}, 没有时为类名('.' 换成 '_'); 列名为字段名, 或注解 Property/Id 的 column;
 * 主键为标注 Id 的字段, 没有时为名为 id 或 _id 的字段, int/long 主键自动增长; {@link Transient}、static、transient
 * 字段及不支持的类型(集合、数组等)不映射; {@link Unique} 字段建为唯一列. 表在类第一次使用时创建.
 * <p>
 * where/orderBy/limit 为 SQL 片段, 如 "holderId=1 AND readed=0", "createDate DESC", "0,10"(偏移,条数).
 * 数据库出错时抛出 {@link SmartRecordException}, 例如保存时唯一列重复.
 */
public class SmartRecord {

    private static final Logger logger = LoggerFactory.getLogger(SmartRecord.class);

    private final SQLiteDatabase db;
    /**
     * Cache of mappings per entity class; it is written only inside the synchronized getTable,
     * after the CREATE TABLE has succeeded.
     */
    private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    /**
     * The primary key is kept apart from the other columns, so that inserts can leave it out when
     * autoid is true.
     */
    private static class TableInfo {
        String name;
        Id id;
        boolean autoid;
        List<Property> properties = new ArrayList<Property>();
    }

    /**
     * 打开(没有时创建)应用私有目录下的数据库 dbname
     */
    public static SmartRecord create(Context context, String dbname) {
        // The database is opened with MODE_PRIVATE and no cursor factory; the caller owns the
        // returned instance for the database's lifetime.
        return new SmartRecord(context.openOrCreateDatabase(dbname, Context.MODE_PRIVATE, null));
    }

    private SmartRecord(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * 插入一条记录; 自动增长的主键插入后回填到对象
     */
    public void save(Object entity) {
        TableInfo table = getTable(entity.getClass());
        try {
            // An auto-increment key is left out so that SQLite assigns it; a TEXT or boolean key
            // has to come from the object.
            ContentValues values = values(table, entity, !table.autoid);
            // insertOrThrow raises SQLException on a constraint failure, for example a duplicate
            // value in a UNIQUE column, which becomes SmartRecordException below.
            long rowid = db.insertOrThrow(table.name, null, values);
            // For an INTEGER PRIMARY KEY column the returned rowid is the new key; it is written
            // back so the same object can later be updated or deleted.
            if (table.autoid) {
                Field field = table.id.getField();
                // autoid is only true for int, Integer, long and Long keys; int fields take the
                // narrowed value, and the other branch boxes a Long, which reflection accepts for
                // both long and Long.
                if (field.getType() == int.class || field.getType() == Integer.class)
                    field.set(entity, (int) rowid);
                else
                    field.set(entity, rowid);
            }
        } catch (SQLException e) {
            throw new SmartRecordException("保存失败: " + table.name, e);
        } catch (IllegalAccessException e) {
            throw new SmartRecordException(e);
        }
    }

    /**
     * 按主键更新对象的全部列
     */
    public void update(Object entity) {
        TableInfo table = getTable(entity.getClass());
        try {
            // Every mapped column except the key is rewritten, so a field left at null or 0
            // overwrites the stored value; the key value is bound as text in the WHERE clause.
            db.update(table.name, values(table, entity, false), table.id.getColumn() + "=?",
                    new String[] { String.valueOf(table.id.getValue(entity)) });
        } catch (SQLException e) {
            throw new SmartRecordException("更新失败: " + table.name, e);
        } catch (IllegalAccessException e) {
            throw new SmartRecordException(e);
        }
    }

    /**
     * UPDATE 表 SET set WHERE where, 例如 update(MessageItem.class, "readed=1", "userId=5")
     */
    public void update(Class<?> clazz, String set, String where) {
        TableInfo table = getTable(clazz);
        // set and where are placed into the SQL unchanged; a null where updates every row of the
        // table.
        exec("UPDATE " + table.name + " SET " + set + (where == null ? "" : " WHERE " + where));
    }

    /**
     * 按主键删除
     */
    public void delete(Object entity) {
        TableInfo table = getTable(entity.getClass());
        try {
            // The row is matched by the key's string form, the same way update(Object) matches it.
            db.delete(table.name, table.id.getColumn() + "=?", new String[] { String.valueOf(table.id.getValue(entity)) });
        } catch (SQLException e) {
            throw new SmartRecordException("删除失败: " + table.name, e);
        } catch (IllegalAccessException e) {
            throw new SmartRecordException(e);
        }
    }

    /**
     * where 为 null 时取全部
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, where, null, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
        return query(clazz, where, orderBy, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy, String limit) {
        return query(clazz, where, orderBy, limit);
    }

    private <T> List<T> query(Class<T> clazz, String where, String orderBy, String limit) {
        TableInfo table = getTable(clazz);
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            // Null columns selects every column; a null where, orderBy or limit leaves that clause
            // out.
            cursor = db.query(table.name, null, where, null, null, null, orderBy, limit);
            while (cursor.moveToNext()) {
                // Each row needs a fresh instance; a class with no accessible no-argument
                // constructor ends in the ReflectiveOperationException branch.
                T entity = clazz.getDeclaredConstructor().newInstance();
                // The key column is always read, while other properties are set only when the
                // column exists in the result; for example, a field added after the table was
                // first created has no column, because CREATE TABLE IF NOT EXISTS never alters an
                // existing table.
                table.id.setValue(entity, cursor, cursor.getColumnIndex(table.id.getColumn()));
                for (Property property : table.properties) {
                    int index = cursor.getColumnIndex(property.getColumn());
                    if (index >= 0)
                        property.setValue(entity, cursor, index);
                }
                list.add(entity);
            }
        } catch (SQLException e) {
            throw new SmartRecordException("查询失败: " + table.name, e);
        } catch (ReflectiveOperationException e) {
            throw new SmartRecordException(clazz.getName() + " 需要无参构造", e);
        } finally {
            // The finally block closes the cursor on success and on every exception path.
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    private ContentValues values(TableInfo table, Object entity, boolean withid) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        // withid is false for updates as well, so the key is never part of a SET list.
        if (withid)
            table.id.putValue(values, entity);
        for (Property property : table.properties)
            property.putValue(values, entity);
        return values;
    }

    private void exec(String sql) {
        // Every statement that goes through exec, table creation included, is logged at debug
        // level before it runs.
        logger.debug(sql);
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            throw new SmartRecordException(sql, e);
        }
    }

    /**
     * 读取类的映射信息, 第一次时建表
     */
    private synchronized TableInfo getTable(Class<?> clazz) {
        TableInfo table = tables.get(clazz);
        if (table != null)
            return table;

        table = new TableInfo();
        Table tablemark = clazz.getAnnotation(Table.class);
        // Without @Table, a class cc.a.Msg maps to table cc_a_Msg.
        table.name = tablemark != null ? tablemark.name() : clazz.getName().replace('.', '_');

        List<Field> fields = new ArrayList<Field>();
        Field idfield = null;
        // Only fields declared on the class itself are considered; fields inherited from
        // superclasses are not mapped.
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isAnnotationPresent(Transient.class)
                    || !Property.isSupported(field.getType()))
                continue;
            fields.add(field);
            // An @Id field replaces any name-based choice, wherever it appears. A field named id
            // or _id is taken only while no key has been chosen, so the first such field wins.
            if (field.isAnnotationPresent(cc.zuv.android.database.annotation.Id.class))
                idfield = field;
            else if (idfield == null && ("id".equals(field.getName()) || "_id".equals(field.getName())))
                idfield = field;
        }
        if (idfield == null)
            throw new SmartRecordException(clazz.getName() + " 没有主键 (标注 @Id 或名为 id/_id 的字段)");

        for (Field field : fields) {
            // The key becomes an Id (a Property subtype) and goes into table.id; every other field
            // becomes a plain Property in declaration order.
            Property property = field == idfield ? new Id() : new Property();
            property.setField(field);
            cc.zuv.android.database.annotation.Id idmark = field.getAnnotation(cc.zuv.android.database.annotation.Id.class);
            cc.zuv.android.database.annotation.Property propmark = field.getAnnotation(cc.zuv.android.database.annotation.Property.class);
            // The column name comes from @Id on the key, otherwise from @Property, otherwise from
            // the field name; an empty annotation column also falls back to the field name.
            String column = idmark != null ? idmark.column() : propmark != null ? propmark.column() : "";
            property.setColumn(column.length() > 0 ? column : field.getName());
            if (propmark != null && propmark.defaultValue().length() > 0)
                property.setDefaultValue(propmark.defaultValue());
            if (property instanceof Id)
                table.id = (Id) property;
            else
                table.properties.add(property);
        }

        Class<?> idtype = idfield.getType();
        // A long id gives "id INTEGER PRIMARY KEY AUTOINCREMENT", while a String or boolean id
        // gives "id TEXT PRIMARY KEY" and must be filled by the caller.
        table.autoid = idtype != String.class && idtype != boolean.class && idtype != Boolean.class;
        // Example: cc.a.Msg with long id and an @Unique String text builds "CREATE TABLE IF NOT
        // EXISTS cc_a_Msg (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT UNIQUE)".
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name).append(" (");
        sql.append(table.id.getColumn()).append(table.autoid ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
        for (Property property : table.properties) {
            sql.append(", ").append(property.getColumn()).append(' ').append(property.getSqlType());
            if (property.getField().isAnnotationPresent(Unique.class))
                sql.append(" UNIQUE");
            if (property.getDefaultValue() != null)
                sql.append(" DEFAULT '").append(property.getDefaultValue().replace("'", "''")).append('\'');
        }
        exec(sql.append(')').toString());

        // The mapping is cached only after the CREATE succeeded; if exec throws, nothing is stored
        // and the next call tries again.
        tables.put(clazz, table);
        return table;
    }
}
