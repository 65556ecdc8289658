/*
 * Empty public class with no fields or methods; it carries no data.
 */
package cn.selrilia.android.easyhome.family.persist;

public class InfoIndexCurrItem {

}
