package com.ixraren.protocols.exception;

/** Thrown where no throws clause is declared, so it is unchecked. */
public class PlayParameterErrorException extends RuntimeException {
    public PlayParameterErrorException(String msg) {
        super(msg);
    }
}
