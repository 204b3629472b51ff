package com.ixraren.protocols.databean.epg.bean;

/** What the controller is playing from: a detail list or one of the carousel lists. */
public class VideoBean {
    private ListVideoBean listVideoBean;
    private CarouselProgramListBean carsouProgramListBean;
    private OTTCarouselChannelListBean ottCarsouChannelListBean;
    private SNCarouselProgramListBean snCarouselProgramListBean;

    public ListVideoBean getListVideoBean() {
        return listVideoBean;
    }

    public void setEpgVideoBean(ListVideoBean listVideoBean) {
        this.listVideoBean = listVideoBean;
    }

    public CarouselProgramListBean getCarsouProgramListBean() {
        return carsouProgramListBean;
    }

    public void setCarsouProgramListBean(CarouselProgramListBean bean) {
        this.carsouProgramListBean = bean;
    }

    public OTTCarouselChannelListBean getOTTCarsouChannelListBean() {
        return ottCarsouChannelListBean;
    }

    public void setOTTCarsouChannelListBean(OTTCarouselChannelListBean bean) {
        this.ottCarsouChannelListBean = bean;
    }

    public SNCarouselProgramListBean getSnCarouselProgramListBean() {
        return snCarouselProgramListBean;
    }

    public void setSNCarouselProgramListBean(SNCarouselProgramListBean bean) {
        this.snCarouselProgramListBean = bean;
    }
}
