package com.brivelia.dev.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChineseCalendarTest {

    private final ChineseCalendar calendar = new ChineseCalendar();

    @Test
    public void newYearsDayAndALeapMonthAreNamedTheLunarWay() {
        assertEquals("甲辰年", calendar.getGanZhiDate(2024, 2, 10));
        assertEquals("正月初一", calendar.getLunarDate(2024, 2, 10));
        assertEquals("癸卯年", calendar.getGanZhiDate(2023, 3, 22));
        assertEquals("闰二月初一", calendar.getLunarDate(2023, 3, 22));
        assertEquals("腊月廿九", calendar.getLunarDate(2024, 2, 8));
    }

    @Test
    public void weekdaysRunFromSunday() {
        assertEquals("日", calendar.getWeekName(1));
        assertEquals("六", calendar.getWeekName(7));
        assertEquals("", calendar.getWeekName(0));
    }
}
