package com.ixraren.protocols.msgmodle;

public interface IObserver<T> {
    void update(Observable observable, T data);
}
