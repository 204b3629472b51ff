/*
 * Custom parsers turn a response string into one bean or a list of beans.
 */
package com.zenlerel.core.http;

import java.util.ArrayList;

/**
 * 基类数据解析器
 */
public  abstract class BaseParser<E extends BaseBean> {
    public abstract ArrayList<E> parseArrayData(String httpStr);

    public abstract E parseData(String httpStr);
}
