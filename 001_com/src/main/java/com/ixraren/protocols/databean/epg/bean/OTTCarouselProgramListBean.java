package com.ixraren.protocols.databean.epg.bean;

import com.ixraren.protocols.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A carousel channel's programme list (yesterday, today and tomorrow merged), with the position
 * of the programme on air.
 */
public class OTTCarouselProgramListBean {
    public static final String TAG = "OTTCarouselProgramListBean";

    public String channelId;
    public String channelTitle;

    private String success;
    private int code;
    private String msg;
    private DataBean data;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "OTTCarouselProgramListBean [channelId=" + channelId + ", channelTitle=" + channelTitle + ", code=" + code
                + ", msg=" + msg + ", data=" + data + "]";
    }

    public static class DataBean {
        private List<SimpleVideoBean> list;
        private List<OTTWrapperBean> wrapperList;
        private int currentProgramPosition = 0;
        private int nextProgramPosition = 0;

        public List<SimpleVideoBean> getList() {
            return list;
        }

        public void setList(List<SimpleVideoBean> list) {
            this.list = list;
        }

        public List<OTTWrapperBean> getWrapperData() {
            return wrapperList;
        }

        public void setWrapperData(List<OTTWrapperBean> wrapperList) {
            this.wrapperList = wrapperList;
        }

        public SimpleVideoBean getCurrentProgram() {
            return list.get(currentProgramPosition);
        }

        /** The programme before the current one, null at the head of the list. */
        public SimpleVideoBean getLastProgram() {
            if (currentProgramPosition == 0) {
                return null;
            }
            return list.get(currentProgramPosition - 1);
        }

        /** The programme after the current one, null at the end of the list. */
        public SimpleVideoBean getAdNextProgram() {
            if (list == null || list.size() == 0 || currentProgramPosition == list.size() - 1) {
                return null;
            }
            return list.get(currentProgramPosition + 1);
        }

        /** The programme after the current one; after the last comes the first. */
        public SimpleVideoBean getNextProgram() {
            return list.get(nextProgramPosition);
        }

        public int getNextProgramPosition() {
            return nextProgramPosition;
        }

        public int getCurrentProgramPosition() {
            return currentProgramPosition;
        }

        public void setCurrentProgramPosition(int currentProgramPosition) {
            this.currentProgramPosition = currentProgramPosition;
            if (list != null && list.size() > 0) {
                if (this.currentProgramPosition < list.size() - 1) {
                    nextProgramPosition = this.currentProgramPosition + 1;
                } else {
                    nextProgramPosition = 0;
                }
            }
        }

        /**
         * Points the current position at the programme on air now; the first programme when
         * none is. Returns the index found, or -1.
         */
        public int resetCurrPlayPos() {
            if (list == null || list.isEmpty()) {
                return 0;
            }
            long now = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            for (int i = 0; i < list.size(); i++) {
                SimpleVideoBean bean = list.get(i);
                try {
                    Date begin = format.parse(bean.beginTime);
                    Date end = format.parse(bean.endTime);
                    if (begin.getTime() <= now && end.getTime() > now) {
                        setCurrentProgramPosition(i);
                        return i;
                    }
                } catch (ParseException | NullPointerException e) {
                    LogUtils.d(TAG, "bad programme time: " + bean);
                }
            }
            setCurrentProgramPosition(0);
            return -1;
        }

        @Override
        public String toString() {
            return "DataBean [list=" + list + ", currentProgramPosition=" + currentProgramPosition + "]";
        }
    }
}
