/*
 * Unchecked exception for failed database operations; each constructor passes its optional message
 * and cause straight to RuntimeException.
 */
package cc.zuv.android.database;

/**
 * 数据库操作异常
 **/
public class SmartRecordException extends RuntimeException {

    private static final long serialVersionUID = 6194240012461186193L;

    public SmartRecordException() {
    }

    public SmartRecordException(String msg) {
        super(msg);
    }
    
    public SmartRecordException(Throwable ex) {
        super(ex);
    }

    public SmartRecordException(String msg, Throwable ex) {
        super(msg, ex);
    }
}
