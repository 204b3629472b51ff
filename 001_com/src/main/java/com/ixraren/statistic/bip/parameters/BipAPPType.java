package com.ixraren.statistic.bip.parameters;

/** The kind of app the bip reports are sent for. */
public enum BipAPPType {
}
