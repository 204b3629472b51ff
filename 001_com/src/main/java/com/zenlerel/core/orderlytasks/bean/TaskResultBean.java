package com.zenlerel.core.orderlytasks.bean;

/**
 * A task's result. The queue hands it to the next task as that task's new parameters.
 */
public class TaskResultBean extends ParameterBean {
}
