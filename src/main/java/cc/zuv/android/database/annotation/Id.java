package cc.zuv.android.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键，每个Table必须只能有一个Id，记录在该表中唯一，用于自动增长
 */

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    /**
     * 字段名
     * 
     * @return
     */
    String column() default "";
}
