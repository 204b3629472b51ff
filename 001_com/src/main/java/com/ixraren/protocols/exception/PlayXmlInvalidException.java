package com.ixraren.protocols.exception;

public class PlayXmlInvalidException extends BaseCodeException {
    public PlayXmlInvalidException(String code, String msg) {
        super(code, msg);
    }
}
