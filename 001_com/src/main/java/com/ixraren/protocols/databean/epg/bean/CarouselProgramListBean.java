/*
 * Holds a carousel schedule: a response code and message, a list of channels, and the index of the
 * current channel with its wrap-around successor. Everything except sysTime travels across a
 * Parcel. Each DataBean is one channel, with a timed program list, a WrapperBean list, and a
 * current and next index into each list. Time lookups parse begin and end strings and
 * binary-search for the entry that covers the current clock. On a hit they move the current index,
 * which in turn moves the next index.
 */
package com.ixraren.protocols.databean.epg.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixraren.protocols.utils.LogUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarouselProgramListBean implements Parcelable {
    public static final String TAG = "CarouselProgramListBean";
    /**
     * Neither the Parcel constructor nor writeToParcel touches this field, so it is lost when the
     * object crosses a Parcel.
     */
    private String sysTime;

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    private int code;
    private String message;
    private List<DataBean> data;

    public CarouselProgramListBean() {
    }

    protected CarouselProgramListBean(Parcel in) {
        // Reads in exactly the order writeToParcel writes: code, message, the channel list, then
        // the current and next indexes. Changing one side alone shifts every later value.
        code = in.readInt();
        message = in.readString();
        data = new ArrayList<DataBean>();
        in.readList(data, DataBean.class.getClassLoader());
        currentChannelPos = in.readInt();
        nextChannelPos = in.readInt();
    }

    public DataBean getCurrentChannel() {
        // Indexes data with no guard, so an empty list throws instead of returning null.
        return data.get(currentChannelPos);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public CarouselProgramListBean.DataBean getChannelBeanWithId(int id) {
        // Matches on station_id, not id. The first match wins, and null means no channel matched.
        for (CarouselProgramListBean.DataBean bean : data) {
            if (bean.getStation_id() == id) {
                return bean;
            }
        }
        return null;
    }

    public int getChannelPosWithId(int id) {
        // Falls back to 0 when no channel matches, so a miss looks the same as a match at the head
        // of the list.
        for (int pos = 0; pos < data.size(); pos++) {
            if (data.get(pos).getStation_id() == id) {
                return pos;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "CarouselProgramListBean [code=" + code + ", message=" + message + ", data=" + data + "]";
    }

    public static final Creator<CarouselProgramListBean> CREATOR = new Creator<CarouselProgramListBean>() {
        @Override
        public CarouselProgramListBean createFromParcel(Parcel in) {
            return new CarouselProgramListBean(in);
        }

        @Override
        public CarouselProgramListBean[] newArray(int size) {
            return new CarouselProgramListBean[size];
        }
    };

    private int currentChannelPos = 0;
    private int nextChannelPos = 0;

    public int getCurrentChannelPos() {
        return currentChannelPos;
    }

    public void setCurrentChannelPos(int currentChannelPos) {
        // Keeps nextChannelPos one ahead with wrap-around and does not check the range. With 5
        // channels, 2 gives next 3 and 4 gives next 0.
        this.currentChannelPos = currentChannelPos;
        if (this.currentChannelPos < data.size() - 1) {
            setNextChannelPos(this.currentChannelPos + 1);
        } else {
            setNextChannelPos(0);
        }
    }

    public int getNextChannelPos() {
        return nextChannelPos;
    }

    public void setNextChannelPos(int nextChannelPos) {
        this.nextChannelPos = nextChannelPos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor. writeList can carry the DataBean
        // entries because they are Serializable.
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeList(data);
        dest.writeInt(currentChannelPos);
        dest.writeInt(nextChannelPos);
    }

    /**
     * One channel. Each setter of a current index, whether for list or for wrapperList, also sets
     * the matching next index, wrapping to 0 after the last entry.
     */
    public static class DataBean implements Serializable {
        private int id;
        private int station_id;
        private int type;
        private String title;
        private List<SimpleVideoBean> list;
        private int currentProgramPosition = 0;
        private int nextProgramPosition = 0;
        private int currentShowProgramPosition = 0;
        private int nextShowProgramPosition = 0;
        /**
         * Used by both binary searches. Begin and end strings must follow this pattern or parsing
         * fails, and they are read in the default time zone.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStation_id() {
            return station_id;
        }

        public void setStation_id(int station_id) {
            this.station_id = station_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<SimpleVideoBean> getList() {
            return list;
        }

        public void setList(List<SimpleVideoBean> list) {
            this.list = list;
        }

        public WrapperBean getCurentWraperProgram() {
            // currentShowProgramPosition changes only through setCurrentShowProgramPosition, which
            // the wrapper search calls on a hit.
            return wrapperList.get(currentShowProgramPosition);
        }

        public WrapperBean getNextWraperProgram() {
            return wrapperList.get(nextShowProgramPosition);
        }

        public SimpleVideoBean getCurrentProgram() {
            return list.get(currentProgramPosition);
        }

        public SimpleVideoBean getLastProgram() {
            // Gives null at the first program instead of wrapping to the last.
            if (currentProgramPosition == 0) {
                return null;
            }
            return list.get(currentProgramPosition - 1);
        }

        public SimpleVideoBean getAdNextProgram() {
            // Returns null on an empty list or at the last program, so it never wraps.
            // getNextProgram follows nextProgramPosition, which wraps to 0.
            if (list == null || list.size() == 0 || currentProgramPosition == list.size() - 1) {
                return null;
            }
            return list.get(currentProgramPosition + 1);
        }

        public SimpleVideoBean getNextProgram() {
            return list.get(nextProgramPosition);
        }

        private boolean isDateCheckedin(long timel, SimpleVideoBean bean) {
            // Uses a half-open span: with begin at 1000 ms and end at 2000 ms, 1000 is inside and
            // 2000 is outside. An unparsable string gives false.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String beginTimeStr = bean.beginTime;
            String endTimeStr = bean.endTime;

            Date begin = null;
            Date end = null;
            try {
                begin = sdf.parse(beginTimeStr);
                end = sdf.parse(endTimeStr);
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
            if ((begin.getTime() <= timel) && (end.getTime() > timel)) {
                return true;
            }
            return false;
        }

        /***二分法查找*/
        private int binarySearch(long timel, List<SimpleVideoBean> dataList, int leftHead, int rightHead) {
            if (rightHead > leftHead) {
                if (rightHead - leftHead == 1) {
                    if (isDateCheckedin(timel, dataList.get(leftHead))) {
                        setCurrentProgramPosition(leftHead);
                        return leftHead;
                    }
                    if (isDateCheckedin(timel, dataList.get(rightHead))) {
                        setCurrentProgramPosition(rightHead);
                        return rightHead;
                    }
                    return -1;
                }
                int m = (rightHead - leftHead) / 2 + leftHead;
                LogUtils.d(TAG, "CarouselProgramListBean go to binarySearch mid=" + m + "  size=" + dataList.size() + " low=" + leftHead + " high=" + rightHead);
                SimpleVideoBean backBean = dataList.get(m);
                String beginTimeStr = backBean.beginTime;
                String endTimeStr = backBean.endTime;
                Date begin = null;
                Date end = null;
                try {
                    begin = format.parse(beginTimeStr);
                    end = format.parse(endTimeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A parse failure on the middle item ends the search with 0 and leaves the
                    // position unchanged.
                    return 0;
                }
                if ((begin.getTime() <= timel) && (end.getTime() > timel)) {
                    setCurrentProgramPosition(m);
                    LogUtils.d(TAG, "StandCarouseVideoViewfind channel index success index = " + m + "  size=" + dataList.size() + " low=" + leftHead + " high=" + rightHead);
                    return m;
                }
                if (timel < begin.getTime()) {
                    return binarySearch(timel, dataList, leftHead, m);
                }
                if (timel > end.getTime()) {
                    return binarySearch(timel, dataList, m, rightHead);
                }
            }
            return -1;
        }

        /***快速纠正当前下标*/
        public int resetCurrPlayPos() {
            // Searches with the wall-clock time. A null or empty list returns 0 and moves nothing.
            // When no program covers now, the position is forced to 0 while -1 is still returned.
            Date now = new Date();
            if (list == null || list.isEmpty()) {
                return 0;
            }
            int curIndex = binarySearch(now.getTime(), list, 0, list.size() - 1);
            if (-1 == curIndex) {
                this.setCurrentProgramPosition(0);
            }
            return curIndex;
        }

        /**
         * Must be set before getCurentWraperProgram, getNextWraperProgram or
         * setCurrentShowProgramPosition runs, since those methods use it without a null check.
         */
        private List<WrapperBean> wrapperList;

        public List<WrapperBean> getWrapperData() {
            return wrapperList;
        }

        public void setWrapperData(List<WrapperBean> wrapperList) {
            this.wrapperList = wrapperList;
        }

        @Override
        public String toString() {
            return "DataBean [id=" + id + ", station_id=" + station_id + ", type=" + type + ", title=" + title
                    + ", list=" + list + "]";
        }

        public int getCurrentProgramPosition() {
            return currentProgramPosition;
        }

        public void setCurrentProgramPosition(int currentProgramPosition) {
            // With 4 programs, 3 gives next 0 and 1 gives next 2. On an empty list the next index
            // keeps its old value.
            this.currentProgramPosition = currentProgramPosition;
            if (list.size() > 0) {
                if (this.currentProgramPosition < list.size() - 1) {
                    setNextProgramPosition(this.currentProgramPosition + 1);
                } else {
                    setNextProgramPosition(0);
                }
            }
        }

        public int getRealShowPosByCallBack() {
            if (wrapperList == null || wrapperList.size() == 0) {
                return -1;
            }
            // Takes the nearest program at or before currentProgramPosition whose videoType is not
            // 3. It then returns the first wrapper whose data has the same extra[0], or -1.
            SimpleVideoBean cv = getCurrentShowProgram(currentProgramPosition);
            for (int i = 0; i < wrapperList.size(); i++) {
                if (wrapperList.get(i).data.extra[0].equals(cv.extra[0])) {
                    return i;
                }
            }
            return -1;
        }

        public SimpleVideoBean getCurrentShowProgram(int pos) {
            if (wrapperList == null || wrapperList.size() == 0) {
                return null;
            }
            // Walks back from pos and returns from list, not wrapperList. A negative pos, or a
            // walk that reaches index 0 through only type-3 programs, falls back to the last
            // wrapper's data. For example, videoTypes 1, 3, 3 at pos 2 return item 0.
            if (pos < 0) {
                return wrapperList.get(wrapperList.size() - 1).data;
            }
            for (int i = pos; i >= 0; i--) {
                if (list.get(i).videoType != 3) {
                    return list.get(i);
                }
                if (i == 0) {
                    return wrapperList.get(wrapperList.size() - 1).data;
                }
            }
            return wrapperList.get(wrapperList.size() - 1).data;
        }

        public SimpleVideoBean getNextShowProgram(int pos) {
            if (wrapperList == null || wrapperList.size() == 0) {
                return null;
            }
            // Looks forward from pos plus one for the first program whose videoType is not 3; for
            // videoTypes 1, 3, 2, pos 0 returns item 2. If pos is at or past the last index, or
            // nothing ahead qualifies, it falls back to the first wrapper's data.
            if (pos >= list.size() - 1) {
                return wrapperList.get(0).data;
            }
            for (int i = pos; i < list.size() - 1; i++) {
                if (list.get(i + 1).videoType != 3) {
                    return list.get(i + 1);
                }
                if (i == list.size() - 1) {
                    return wrapperList.get(0).data;
                }
            }

            return wrapperList.get(0).data;
        }

        private int binarySearchWrapper(long timel, List<WrapperBean> dataList, int leftHead, int rightHead) {
            // Works like binarySearch over wrapperList, and a hit sets the show position. For the
            // middle item, an extra[1] that is non-empty and not "0" replaces endTime as the end
            // bound. The two-item case goes through isDateCheckedin, which reads only endTime.
            if (rightHead > leftHead) {
                if (rightHead - leftHead == 1) {
                    if (isDateCheckedin(timel, dataList.get(leftHead).data)) {
                        setCurrentShowProgramPosition(leftHead);
                        return leftHead;
                    }
                    if (isDateCheckedin(timel, dataList.get(rightHead).data)) {
                        setCurrentShowProgramPosition(rightHead);
                        return rightHead;
                    }
                    return -1;
                }
                int m = (rightHead - leftHead) / 2 + leftHead;
                SimpleVideoBean backBean = dataList.get(m).data;
                String beginTimeStr = backBean.beginTime;
                String endTimeStr = backBean.endTime;
                if (backBean.extra[1] != null && !"".equals(backBean.extra[1]) && !"0".equals(backBean.extra[1])) {
                    endTimeStr = backBean.extra[1];
                }
                Date begin = null;
                Date end = null;
                try {
                    begin = format.parse(beginTimeStr);
                    end = format.parse(endTimeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return 0;
                }
                if ((begin.getTime() <= timel) && (end.getTime() > timel)) {
                    setCurrentShowProgramPosition(m);
                    return m;
                }
                if (timel < begin.getTime()) {
                    return binarySearchWrapper(timel, dataList, leftHead, m);
                }
                if (timel > end.getTime()) {
                    return binarySearchWrapper(timel, dataList, m, rightHead);
                }
            }
            return -1;
        }

        public int getCurrentShowProgramPosition() {
            // This is not a plain getter: it runs the wrapper search on the current clock, so a
            // hit moves currentShowProgramPosition. It returns -1 for an absent or empty list, or
            // when no entry covers now.
            if (wrapperList == null || wrapperList.isEmpty()) {
                return -1;
            }
            Date now = new Date();
            return binarySearchWrapper(now.getTime(), wrapperList, 0, wrapperList.size() - 1);
        }

        public int getCurrentShowProgramPositionVia(int index) {
            if (wrapperList == null || wrapperList.isEmpty()) {
                return -1;
            }
            // A match on the WrapperBean index field returns its position without storing it. Only
            // a miss falls through to the time search, which does store the position.
            for (int i = 0; i < wrapperList.size(); i++) {
                if (index == wrapperList.get(i).index) {
                    return i;
                }
            }

            Date now = new Date();
            return binarySearchWrapper(now.getTime(), wrapperList, 0, wrapperList.size() - 1);
        }

        public void setCurrentShowProgramPosition(int currentShowProgramPosition) {
            // With 3 wrappers, 2 gives next 0 and 0 gives next 1.
            this.currentShowProgramPosition = currentShowProgramPosition;
            if (wrapperList.size() > 0) {
                if (this.currentShowProgramPosition < wrapperList.size() - 1) {
                    setNextShowProgramPosition(this.currentShowProgramPosition + 1);
                } else {
                    setNextShowProgramPosition(0);
                }
            }
        }

        public int setNextShowProgramPosition(int nextShowProgramPosition) {
            this.nextShowProgramPosition = nextShowProgramPosition;
            return this.nextShowProgramPosition;
        }

        public int getNextProgramPosition() {
            return nextProgramPosition;
        }

        public void setNextProgramPosition(int nextProgramPosition) {
            this.nextProgramPosition = nextProgramPosition;
        }
    }
}
