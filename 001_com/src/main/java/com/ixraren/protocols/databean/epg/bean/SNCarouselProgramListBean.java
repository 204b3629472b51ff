package com.ixraren.protocols.databean.epg.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The carousel channels of a product line by category, with their programme lists. */
public class SNCarouselProgramListBean {
    private String responseCode;
    private String responseMsg;
    private int currentVersion;
    private int code;
    private long currentTime;
    private List<CataLinkCarouselsBean> cataLinkCarousels;
    private int currentCategoryPosition;

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public List<CataLinkCarouselsBean> getCataLinkCarousels() {
        return cataLinkCarousels;
    }

    public void setCataLinkCarousels(List<CataLinkCarouselsBean> cataLinkCarousels) {
        this.cataLinkCarousels = cataLinkCarousels;
    }

    public CataLinkCarouselsBean getCurrentCategory() {
        return cataLinkCarousels.get(currentCategoryPosition);
    }

    public static class CataLinkCarouselsBean {
        private int id;
        private String title;
        private List<CarouselsBean> carousels;
        private int currentChannelPosition;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<CarouselsBean> getCarousels() {
            return carousels;
        }

        public void setCarousels(List<CarouselsBean> carousels) {
            this.carousels = carousels;
        }

        public CarouselsBean getCurrentChannel() {
            return carousels.get(currentChannelPosition);
        }

        public void setCurrentChannelPosition(int position) {
            this.currentChannelPosition = position;
        }

        /** The position of the channel with the id, 0 when there is none. */
        public int getCurrentChannelPositionWithId(int id) {
            if (carousels != null) {
                for (int i = 0; i < carousels.size(); i++) {
                    if (carousels.get(i).getId() == id) {
                        return i;
                    }
                }
            }
            return 0;
        }

        public static class CarouselsBean {
            private int id;
            private String title;
            private List<SimpleVideoBean> list;
            private List<WrapperBean> wrapperList;
            private SimpleVideoBean backupProgram;
            private int backupStatus;
            private int currentProgramPosition;
            private int nextProgramPosition;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

            public List<WrapperBean> getWrapperList() {
                return wrapperList;
            }

            public void setWrapperList(List<WrapperBean> wrapperList) {
                this.wrapperList = wrapperList;
            }

            public SimpleVideoBean getBackupProgram() {
                return backupProgram;
            }

            public void setBackupProgram(SimpleVideoBean backupProgram) {
                this.backupProgram = backupProgram;
            }

            /** 1 while the backup programme plays instead of the list. */
            public int getBackupStatus() {
                return backupStatus;
            }

            public void setBackupStatus(int backupStatus) {
                this.backupStatus = backupStatus;
            }

            public SimpleVideoBean getCurrentProgram() {
                return list.get(currentProgramPosition);
            }

            public SimpleVideoBean getNextProgram() {
                return list.get(nextProgramPosition);
            }

            public int getNextProgramPosition() {
                return nextProgramPosition;
            }

            public void setCurrentProgramPosition(int position) {
                this.currentProgramPosition = position;
                if (list != null && list.size() > 0) {
                    nextProgramPosition = position < list.size() - 1 ? position + 1 : 0;
                }
            }

            /** Points the current position at the programme on air now; the first when none is. */
            public int resetCurrPlayPos() {
                if (list == null || list.isEmpty()) {
                    return 0;
                }
                long now = System.currentTimeMillis();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                for (int i = 0; i < list.size(); i++) {
                    try {
                        Date begin = format.parse(list.get(i).beginTime);
                        Date end = format.parse(list.get(i).endTime);
                        if (begin.getTime() <= now && end.getTime() > now) {
                            setCurrentProgramPosition(i);
                            return i;
                        }
                    } catch (ParseException | NullPointerException e) {
                        // a programme without valid times is skipped
                    }
                }
                setCurrentProgramPosition(0);
                return -1;
            }
        }
    }
}
