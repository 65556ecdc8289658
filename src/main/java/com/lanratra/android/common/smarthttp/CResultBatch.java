/*
 * Same reply shape as CResult (code, description, payload and HTTP status) plus the local File the
 * reply belongs to. ProviderCallerBatch attaches that File after parsing, so batch callers can
 * match each upload result to its file.
 */
package com.lanratra.android.common.smarthttp;

import com.lanratra.android.common.IConfig;

import java.io.File;

public class CResultBatch<T> implements IResultBatch, IConfig {

    /**
     * Set by ProviderCallerBatch.parse from the response status code after Gson builds the object.
     */
    private int _status;

    /**
     * Copied onto the parsed result by the upload methods from the object the caller passed in.
     */
    private File _file;

    private int result = 0;
    private String description;
    private T data;


    /**
     * Gson uses this no-argument constructor when parse builds an instance, so result stays 0
     * unless the JSON carries one.
     */
    public CResultBatch() {
    }

    public CResultBatch(T _result) {
        this.result = 0;
        this.description = "操作成功";
        this.data = _result;
    }

    public CResultBatch(int _errcode, String _message) {
        this.result = _errcode;
        this.description = _message;
    }

    @Override
    public int status() {
        return this._status;
    }

    @Override
    public void status(int status) {
        this._status = status;
    }

    @Override
    public File file() {
        return this._file;
    }

    @Override
    public void file(File file) {
        this._file = file;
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

    public boolean isTokenInvalid() {
        return 1006 == this.result;
    }

    public boolean isHttpSuccess() {
        return 200 == this._status;
    }

    public boolean isSuccess() {
        return (result == 0);
    }
}
