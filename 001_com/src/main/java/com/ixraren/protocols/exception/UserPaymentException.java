package com.ixraren.protocols.exception;

public class UserPaymentException extends BaseCodeException {
    public UserPaymentException(String code, String msg) {
        super(code, msg);
    }
}
