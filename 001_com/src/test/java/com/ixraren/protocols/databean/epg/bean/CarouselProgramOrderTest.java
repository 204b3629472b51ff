package com.ixraren.protocols.databean.epg.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The order the carousel moves through a programme list, and the statuses it reports. */
public class CarouselProgramOrderTest {

    private static SimpleVideoBean program(long begin, long end) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleVideoBean bean = new SimpleVideoBean();
        bean.beginTime = f.format(begin);
        bean.endTime = f.format(end);
        return bean;
    }

    @Test
    public void theNextProgrammeWrapsAndTheNeighboursStopAtTheEnds() {
        long now = System.currentTimeMillis();
        long hour = 3600_000L;
        List<SimpleVideoBean> list = new ArrayList<>();
        list.add(program(now - 3 * hour, now - 2 * hour));
        list.add(program(now - 2 * hour, now - hour));
        list.add(program(now - hour, now + hour));
        OTTCarouselProgramListBean.DataBean data = new OTTCarouselProgramListBean.DataBean();
        data.setList(list);

        assertEquals(2, data.resetCurrPlayPos());
        assertEquals(list.get(2), data.getCurrentProgram());
        assertEquals("after the last comes the first", list.get(0), data.getNextProgram());
        assertEquals(0, data.getNextProgramPosition());
        assertNull(data.getAdNextProgram());
        assertEquals(list.get(1), data.getLastProgram());

        data.setCurrentProgramPosition(0);
        assertNull(data.getLastProgram());
        assertEquals(list.get(1), data.getNextProgram());
    }

    @Test
    public void aListWithNothingOnAirStartsAtItsHead() {
        long now = System.currentTimeMillis();
        List<SimpleVideoBean> list = new ArrayList<>();
        list.add(program(now + 3600_000L, now + 7200_000L));
        list.add(program(now + 7200_000L, now + 9000_000L));
        OTTCarouselProgramListBean.DataBean data = new OTTCarouselProgramListBean.DataBean();
        data.setList(list);
        data.setCurrentProgramPosition(1);
        assertEquals(-1, data.resetCurrPlayPos());
        assertEquals(list.get(0), data.getCurrentProgram());
    }
}
