package com.ixraren.protocols.exception;

public class PlayXmlNullException extends BaseCodeException {
    public PlayXmlNullException(String code, String msg) {
        super(code, msg);
    }
}
