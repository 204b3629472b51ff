package com.ixraren.protocols.exception;

public class DataServiceException extends BaseCodeException {
    public DataServiceException(String msg) {
        super(msg);
    }
}
