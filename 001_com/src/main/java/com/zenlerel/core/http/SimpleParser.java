/*
 * Parser base whose subclasses parse into an explicit target class; the overrides that take no
 * class always return null.
 */
package com.zenlerel.core.http;

import java.util.ArrayList;

public abstract class SimpleParser<E extends BaseBean> extends BaseParser {

	public abstract E parseData(String response, Class<E> clazz);

	@Override
	public E parseData(String response) {
		return null;
	}

	public abstract ArrayList<E> parseArrayData(String response, Class<E> clazz);
	
	@Override
	public ArrayList<E> parseArrayData(String response) {
		return null;
	}

}
