package com.zenlerel.core.orderlytasks.bean;

import com.zenlerel.core.http.BaseBean;

/**
 * A task's parameters: filled in from its shuck (onFillParameters) or handed on from the task
 * before it (onNewParameters).
 */
public class ParameterBean extends BaseBean {
}
