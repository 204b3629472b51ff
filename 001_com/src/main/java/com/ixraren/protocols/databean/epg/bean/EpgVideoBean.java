package com.ixraren.protocols.databean.epg.bean;

import java.util.List;

/** The detail service's answer for a video (gson-mapped). */
public class EpgVideoBean {
    private VBean v;

    public VBean getV() {
        return v;
    }

    public static class VBean {
        private String vid;
        private String title;
        private String type;
        private String catalog;
        private String content;
        private int vt;
        private int total_state;
        private int video_list_count;
        public String sectionId;
        private VideoListBean video_list;

        public String getVid() {
            return vid;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getCatalog() {
            return catalog;
        }

        public String getContent() {
            return content;
        }

        public int getVt() {
            return vt;
        }

        public int getTotal_state() {
            return total_state;
        }

        public int getVideo_list_count() {
            return video_list_count;
        }

        public VideoListBean getVideo_list() {
            return video_list;
        }

        public static class VideoListBean {
            /** One link object or a list of them, as the service sends it. */
            private Object playlink2;
            private transient boolean playlink2IsList;
            private transient List<Playlink2Bean> listPlaylink2;
            private transient Playlink2Bean singleplaylink2;

            public Object getPlaylink2() {
                return playlink2;
            }

            public boolean playlink2islist() {
                return playlink2IsList;
            }

            public void setplaylink2islist(boolean isList) {
                this.playlink2IsList = isList;
            }

            public List<Playlink2Bean> getListPlaylink2() {
                return listPlaylink2;
            }

            public void setListPlaylink2(List<Playlink2Bean> list) {
                this.listPlaylink2 = list;
            }

            public Playlink2Bean getSingleplaylink2() {
                return singleplaylink2;
            }

            public void setSingleplaylink2(Playlink2Bean bean) {
                this.singleplaylink2 = bean;
            }

            public static class Playlink2Bean {
                private AttributesBean _attributes;

                public AttributesBean get_attributes() {
                    return _attributes;
                }

                public static class AttributesBean {
                    private String id;
                    private String title;
                    private String imgurl;
                    private String createTime;
                    private String date;

                    public String getId() {
                        return id;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getImgurl() {
                        return imgurl;
                    }

                    public String getCreateTime() {
                        return createTime;
                    }

                    public String getDate() {
                        return date;
                    }
                }
            }
        }
    }
}
