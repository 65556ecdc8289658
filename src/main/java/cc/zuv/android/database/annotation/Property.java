/*
 * Field annotation, kept at runtime so reflection can read it, that gives a field's column name
 * and an optional default value.
 */
package cc.zuv.android.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Column 设置，防止字段名称冲突
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {

    /**
     * 字段名
     * 
     * @return
     */
    String column() default "";
    
    
    String defaultValue() default "";
}
