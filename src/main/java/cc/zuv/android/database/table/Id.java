package cc.zuv.android.database.table;

/**
 * 主键字段属性信息
 * 
 */
public class Id extends Property {
}
