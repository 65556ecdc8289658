/*
 * Read view of a reply: error code, message and typed payload.
 */
package com.lanratra.android.common.smarthttp;

public interface IResult<T> {

    int getErrcode();

    String getMessage();

    T get_result();
}
