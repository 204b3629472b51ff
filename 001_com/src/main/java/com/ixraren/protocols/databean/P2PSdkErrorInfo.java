package com.ixraren.protocols.databean;

public class P2PSdkErrorInfo {
    private int err_no;
    private String err_time;
    private int p2psdk_bt;
    private int set_bt;

    public int getErr_no() {
        return err_no;
    }

    public void setErr_no(int err_no) {
        this.err_no = err_no;
    }

    public void setErr_time(String err_time) {
        this.err_time = err_time;
    }

    public void setP2psdk_bt(int p2psdk_bt) {
        this.p2psdk_bt = p2psdk_bt;
    }

    public void setSet_bt(int set_bt) {
        this.set_bt = set_bt;
    }

    @Override
    public String toString() {
        return "{err_no:" + err_no + ",err_time:" + err_time + ",p2psdk_bt:" + p2psdk_bt + ",set_bt:" + set_bt + "}";
    }
}
