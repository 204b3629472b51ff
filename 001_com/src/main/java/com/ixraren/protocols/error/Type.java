package com.ixraren.protocols.error;

public enum Type {
    TYPE_API, TYPE_CONN, TYPE_SDK
}
