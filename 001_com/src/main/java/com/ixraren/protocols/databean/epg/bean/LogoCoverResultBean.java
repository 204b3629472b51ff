package com.ixraren.protocols.databean.epg.bean;

/** The logo cover of a live programme. */
public class LogoCoverResultBean {
    public static class LogoCover {
        private String url;
        private float width;
        private float height;
        private float xRatio;
        private float yRatio;
        private boolean playProvided;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public float getXRatio() {
            return xRatio;
        }

        public void setXRatio(float xRatio) {
            this.xRatio = xRatio;
        }

        public float getYRatio() {
            return yRatio;
        }

        public void setYRatio(float yRatio) {
            this.yRatio = yRatio;
        }

        public boolean isPlayProvided() {
            return playProvided;
        }

        public void setPlayProvided(boolean playProvided) {
            this.playProvided = playProvided;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof LogoCover)) {
                return false;
            }
            LogoCover other = (LogoCover) o;
            return width == other.width && height == other.height && xRatio == other.xRatio && yRatio == other.yRatio
                    && (url == null ? other.url == null : url.equals(other.url));
        }

        @Override
        public int hashCode() {
            return (url == null ? 0 : url.hashCode()) * 31 + Float.floatToIntBits(width) * 17 + Float.floatToIntBits(height);
        }

        @Override
        public String toString() {
            return "LogoCover[url=" + url + ", w=" + width + ", h=" + height + ", x=" + xRatio + ", y=" + yRatio + "]";
        }
    }

    private LogoCover logoCover;

    public LogoCover getLogoCover() {
        return logoCover;
    }

    public void setLogoCover(LogoCover logoCover) {
        this.logoCover = logoCover;
    }
}
