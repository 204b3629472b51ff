package com.ixraren.protocols.sender;

public class ErrorResponseModel {
    public int code;
    public String message;
}
