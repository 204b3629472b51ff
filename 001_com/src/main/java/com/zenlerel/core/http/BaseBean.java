/*
 * Serializable base type that network result beans extend; it declares no fields.
 */
package com.zenlerel.core.http;

import java.io.Serializable;

/**
 * 网络请求bean的基类，所有网络请求对应的bean都需继承自该类
 */
public class BaseBean  implements Serializable{

    private static final long serialVersionUID = 5250669002358938308L;
}
