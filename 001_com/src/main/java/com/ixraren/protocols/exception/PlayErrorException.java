package com.ixraren.protocols.exception;

public class PlayErrorException extends Exception {
    public PlayErrorException(String msg) {
        super(msg);
    }
}
