package com.ixraren.protocols.exception;

public class XmlParseException extends BaseCodeException {
    public XmlParseException(String code, String msg) {
        super(code, msg);
    }
}
