package com.ixraren.protocols.exception;

public class MethodInWrongThreadException extends RuntimeException {
    public MethodInWrongThreadException(String msg) {
        super(msg);
    }
}
