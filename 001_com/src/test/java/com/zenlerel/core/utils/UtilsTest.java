package com.zenlerel.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlerel.core.data.TimeInfo;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void zipAndUnzipKeepTheTreeWithChineseNames() throws Exception {
        File skin = new File(tmp.getRoot(), "skin");
        write(new File(skin, "频道/list.txt"), "CCTV-1");
        write(new File(skin, "bg.txt"), "blue");
        File zip = new File(tmp.getRoot(), "skin.zip");
        File out = tmp.newFolder("out");

        UnZip.doZip(skin.getPath(), zip.getPath());
        UnZip.unZip(RuntimeEnvironment.getApplication(), zip.getPath(), out.getPath());

        assertEquals("CCTV-1", read(new File(out, "skin/频道/list.txt")));
        assertEquals("blue", read(new File(out, "skin/bg.txt")));
    }

    @Test
    public void unzipSkipsEntriesThatLeaveTheTarget() throws Exception {
        File zip = new File(tmp.getRoot(), "evil.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        zos.putNextEntry(new ZipEntry("../escaped.txt"));
        zos.write("x".getBytes(StandardCharsets.UTF_8));
        zos.closeEntry();
        zos.putNextEntry(new ZipEntry("kept.txt"));
        zos.write("y".getBytes(StandardCharsets.UTF_8));
        zos.closeEntry();
        zos.close();
        File out = tmp.newFolder("target");

        UnZip.unZip(RuntimeEnvironment.getApplication(), zip.getPath(), out.getPath());

        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
        assertEquals("y", read(new File(out, "kept.txt")));
    }

    @Test
    public void dateLabelsAndMonthSpans() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 20);
        today.set(Calendar.MINUTE, 5);
        assertEquals("晚上 08:05", DateUtils.getTimestampString(today.getTime()));
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DATE, -1);
        assertEquals("昨天 20:05", DateUtils.getTimestampString(yesterday.getTime()));

        TimeInfo lastMonth = DateUtils.getLastMonthStartAndEndTime();
        Calendar start = Calendar.getInstance();
        start.setTime(new Date(lastMonth.getStartTime()));
        Calendar end = Calendar.getInstance();
        end.setTime(new Date(lastMonth.getEndTime()));
        assertEquals(1, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(start.get(Calendar.MONTH), end.get(Calendar.MONTH));
        assertEquals(start.getActualMaximum(Calendar.DAY_OF_MONTH), end.get(Calendar.DAY_OF_MONTH));
        assertTrue(lastMonth.getEndTime() < DateUtils.getCurrentMonthStartAndEndTime().getStartTime());
    }
}
