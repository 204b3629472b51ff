package com.ixraren.protocols;

public class Constants {
    public enum ProductDataLevel {SIT, PRE, PRD}

    /** Server level of the EPG hosts; the app sets PRD after init. */
    public static ProductDataLevel HOST_LEVEL = ProductDataLevel.PRD;

    /** Host of the QoS reports. */
    public static String IP = "qos.example";

    /** Hosts the natant ad page may open. */
    public static String[] NatantWhiteList = new String[0];
}
