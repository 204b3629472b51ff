package com.ixraren.protocols;

/**
 * A message passed between the controller, the data manager and the status publishers.
 */
public class Msg {
    public MsgCode msgCode = MsgCode.NULL;
    public int arg1;
    public int arg2;
    public int arg3;
    public Object obj;
    public Object obj1;
    public Object obj2;
    public Object obj3;
    public Object obj4;
    public Object obj5;
    public Object obj7;
    public Object obj8;
    public String str1;
    public long ts = System.currentTimeMillis();

    @Override
    public String toString() {
        return "Msg{" + msgCode + ", arg1=" + arg1 + ", arg2=" + arg2 + ", arg3=" + arg3 + "}";
    }
}
