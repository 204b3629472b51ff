package com.ixraren.protocols.databean.epg.bean;

/** Answer of the carousel version check. */
public class CarouselLoopRequestData {
    public static class ResponseData {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private int currentVersion;

        public int getCurrentVersion() {
            return currentVersion;
        }
    }

    private ResponseData responseData;

    public ResponseData getResponseData() {
        return responseData;
    }
}
