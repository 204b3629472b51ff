/*
 * Holds a response made of a string payload, an integer code and a nested Limit record of five
 * string fields, each exposed through a plain getter and setter.
 */
package com.brivelia.common.bean;

public class ADBean {

    private String data;
    private int code;
    private Limit info;

    public void setData(String data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setInfo(Limit info) {
        this.info = info;
    }

    public String getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public Limit getInfo() {
        return info;
    }

    /**
     * Limit is a non-static inner class, so each instance belongs to an enclosing ADBean and can
     * only be created through one.
     */
    public class Limit {

        private String area;
        private String areaBlock;
        private String boxBlock;
        /**
         * Kept as a string; nothing here converts it to a number or checks its format.
         */
        private String cacheTime;
        private String box;

        public void setArea(String area) {
            this.area = area;
        }

        public void setAreaBlock(String areaBlock) {
            this.areaBlock = areaBlock;
        }

        public void setBoxBlock(String boxBlock) {
            this.boxBlock = boxBlock;
        }

        public void setCacheTime(String cacheTime) {
            this.cacheTime = cacheTime;
        }

        public void setBox(String box) {
            this.box = box;
        }

        public String getArea() {
            return area;
        }

        public String getAreaBlock() {
            return areaBlock;
        }

        public String getBoxBlock() {
            return boxBlock;
        }

        public String getCacheTime() {
            return cacheTime;
        }

        public String getBox() {
            return box;
        }
    }
}
