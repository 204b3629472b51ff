package com.ixraren.protocols.exception;

/** An error with the server's code. */
public class BaseCodeException extends Exception {
    public String code;

    public BaseCodeException(String msg) {
        super(msg);
    }

    public BaseCodeException(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
