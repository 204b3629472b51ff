package com.ixraren.protocols.databean.epg.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The carousel channels by category (gson-mapped), with the category and channel being shown and
 * the programme lists loaded for channels.
 */
public class OTTCarouselChannelListBean {
    private int code;
    private String msg;
    private DataBean data;

    /** A list of one category with one channel that plays the given programmes. */
    public static OTTCarouselChannelListBean constructOTTCarsouChannelListBean(List<SimpleVideoBean> programs) {
        OTTCarouselProgramListBean programList = new OTTCarouselProgramListBean();
        OTTCarouselProgramListBean.DataBean programData = new OTTCarouselProgramListBean.DataBean();
        programData.setList(programs);
        programList.setData(programData);
        DataBean.CategoryBean.ListBean channel = new DataBean.CategoryBean.ListBean();
        channel.setCarsoulProgramListBean(programList);
        DataBean.CategoryBean category = new DataBean.CategoryBean();
        category.setList_channel(new ArrayList<DataBean.CategoryBean.ListBean>(Collections.singletonList(channel)));
        DataBean data = new DataBean();
        data.setList(new ArrayList<DataBean.CategoryBean>(Collections.singletonList(category)));
        OTTCarouselChannelListBean bean = new OTTCarouselChannelListBean();
        bean.setData(data);
        return bean;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<CategoryBean> list;
        private transient int currentCategoryPosition;
        private transient HashMap<String, OTTCarouselProgramListBean> programListBeans;

        public List<CategoryBean> getList() {
            return list;
        }

        public void setList(List<CategoryBean> list) {
            this.list = list;
        }

        public CategoryBean getCurrentCategory() {
            return list.get(currentCategoryPosition);
        }

        public void setCurrentCategoryPosition(int position) {
            this.currentCategoryPosition = position;
        }

        public int getCurrentCategoryPosition() {
            return currentCategoryPosition;
        }

        /** Makes the category with the id the current one; unknown ids change nothing. */
        public void setCategory_id(int categoryId) {
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getCategory_id() == categoryId) {
                    currentCategoryPosition = i;
                    return;
                }
            }
        }

        /** Keeps the programme list loaded for a channel id. */
        public void addOTTProgramListBean(String channelId, OTTCarouselProgramListBean bean) {
            if (programListBeans == null) {
                programListBeans = new HashMap<String, OTTCarouselProgramListBean>();
            }
            programListBeans.put(channelId, bean);
        }

        public OTTCarouselProgramListBean getOTTProgramListBean(String channelId) {
            return programListBeans == null ? null : programListBeans.get(channelId);
        }

        public static class CategoryBean {
            private int category_id;
            private String category_name;
            private List<ListBean> list_channel;
            private transient int currentChannelPos;

            public int getCategory_id() {
                return category_id;
            }

            public String getCategory_name() {
                return category_name;
            }

            public List<ListBean> getList_channel() {
                return list_channel;
            }

            public void setList_channel(List<ListBean> list_channel) {
                this.list_channel = list_channel;
            }

            public ListBean getCurrentChannel() {
                return list_channel.get(currentChannelPos);
            }

            public int getCurrentChannelPos() {
                return currentChannelPos;
            }

            public void setCurrentChannelPos(int currentChannelPos) {
                this.currentChannelPos = currentChannelPos;
            }

            /** The position of the channel with the id, -1 when there is none. */
            public int getChannelPos(int channelId) {
                if (list_channel != null) {
                    for (int i = 0; i < list_channel.size(); i++) {
                        if (list_channel.get(i).getChannel_id() == channelId) {
                            return i;
                        }
                    }
                }
                return -1;
            }

            public static class ListBean {
                private int channel_id;
                private String channel_title;
                private transient OTTCarouselProgramListBean carsoulProgramListBean;

                public int getChannel_id() {
                    return channel_id;
                }

                public String getChannel_title() {
                    return channel_title;
                }

                public OTTCarouselProgramListBean getCarsoulProgramListBean() {
                    return carsoulProgramListBean;
                }

                public void setCarsoulProgramListBean(OTTCarouselProgramListBean bean) {
                    this.carsoulProgramListBean = bean;
                }

                /** The programme after the one on air, null before the list is loaded. */
                public SimpleVideoBean getNextProgram() {
                    if (carsoulProgramListBean == null || carsoulProgramListBean.getData() == null) {
                        return null;
                    }
                    return carsoulProgramListBean.getData().getNextProgram();
                }

                /** The programme on air of the loaded list, null before it is loaded. */
                public SimpleVideoBean getCurrentProgram() {
                    if (carsoulProgramListBean == null || carsoulProgramListBean.getData() == null) {
                        return null;
                    }
                    return carsoulProgramListBean.getData().getCurrentProgram();
                }
            }
        }
    }
}
