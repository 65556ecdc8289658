/*
 * Holds one service reply: a business result code where 0 means success, a description, a typed
 * payload, and separately the HTTP status set through status(int). The code, the text and the
 * payload can each be read under two names, and three predicates turn the stored values into
 * yes/no checks.
 */
package com.lanratra.android.common.smarthttp;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.response.impl.ProviderResult;

public class CResult<T> implements IResult<T>, IConfig, ProviderResult {

    /**
     * HTTP status, kept apart from the business code; only status(int) sets it, so it stays 0
     * until a caller does.
     */
    private int _status;
    /**
     * result : 0 on success, any other value is a business error code
     */
    private int result = 0;
    private String description;
    private T data;

    public CResult() {
    }

    /**
     * Success form: code 0, the fixed success description and the payload as given.
     */
    public CResult(T _result) {
        this.result = 0;
        this.description = "操作成功";
        this.data = _result;
    }

    /**
     * Error form: data stays null.
     */
    public CResult(int _errcode, String _message) {
        this.result = _errcode;
        this.description = _message;
    }

    @Override
    public int status() {
        return _status;
    }

    @Override
    public void status(int status) {
        this._status = status;
    }

    /**
     * Same value as getResult; getMessage/getDescription and get_result/getData pair up the same
     * way.
     */
    @Override
    public int getErrcode() {
        return result;
    }

    public void setErrcode(int errcode) {
        this.result = errcode;
    }

    @Override
    public String getMessage() {
        return description;
    }

    public void setMessage(String message) {
        this.description = message;
    }

    @Override
    public T get_result() {
        return data;
    }

    public void set_result(T result) {
        this.data = result;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * True only for business code 1006, whatever the HTTP status.
     */
    public boolean isTokenInvalid() {
        return 1006 == this.result;
    }

    /**
     * Exact match on 200, so 201 or 204 count as false here.
     */
    public boolean isHttpSuccess() {
        return 200 == this._status;
    }

    public boolean isSuccess() {
        return (result == 0);
    }
}
