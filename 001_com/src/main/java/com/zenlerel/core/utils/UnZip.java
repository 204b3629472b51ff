/*
 * Copies asset files to external storage, extracts zip archives and builds zip archives, using the
 * Apache zip classes with GBK-encoded entry names. unZip walks the archive's entries and writes
 * each one below the target folder, skipping any entry whose resolved path falls outside it. doZip
 * configures the output stream, and handleFile then recurses through the input, adding one entry
 * for each file or empty folder.
 */
package com.zenlerel.core.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.Deflater;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class UnZip {

    /**
     * 复制assets中的文件到SD卡根目录
     */
    public static void CopyAssets(Context m_context, String fileName) {
        // The asset is written under the same name at the storage root, and any failure is only
        // logged, so callers cannot tell whether the copy happened.
        AssetManager assetManager = m_context.getAssets();
        try {
            InputStream in = assetManager.open(fileName);
            OutputStream out = new FileOutputStream(Environment
                    .getExternalStorageDirectory() + "/" + fileName);
            CopyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
        }
    }

    private static void CopyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 only at end of stream, and only the bytes actually read are written,
        // because the final chunk is usually shorter than 1024.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void unZip(Context m_context, String filename, String realpath)
            throws IOException {
        // Entry names are decoded as GBK, matching the encoding doZip writes, so names survive a
        // round trip.
        ZipFile zFile = new ZipFile(new File(filename),
                "GBK");// 首先创建ZipFile指向磁盘上的.zip文件
        Enumeration<ZipEntry> zList = zFile.getEntries();// 枚举zip文件内的条目
        ZipEntry ze = null;
        // The trailing separator keeps a sibling folder such as /data/outx from passing the prefix
        // check for /data/out.
        String rootPath = new File(realpath).getCanonicalPath() + File.separator;

        while (zList.hasMoreElements()) {
            ze = zList.nextElement(); // 遍历每一个条目
            String sourcefile = ze.getName();
            String targetfile = realpath + "/" + sourcefile;

            // 跳过会解压到目标目录之外的条目
            if (!new File(targetfile).getCanonicalPath().startsWith(rootPath)) {
                continue;
            }

            if (ze.isDirectory()) {
                System.out.println("正在创建解压目录 - " + sourcefile);
                File file = new File(targetfile);
                if (!file.exists()) {
                    file.mkdirs();
                }
            } else {
                System.out.println("正在创建解压文件 - " + sourcefile);
                // Parent folders are built from the text before the last slash, because an archive
                // need not list directory entries before the files inside them.
                String dir = targetfile.substring(0, targetfile.lastIndexOf("/"));
                File file = new File(dir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                OutputStream os = new BufferedOutputStream(
                        new FileOutputStream(
                                realpath + "/" + ze.getName()));
                InputStream is = new BufferedInputStream(zFile
                        .getInputStream(ze)); // 根据ZipEntry获取InputStream对象
                int readLen = 0;// 读取字节长度

                byte[] buf = new byte[1024];
                readLen = is.read(buf);
                while (readLen != -1) {
                    os.write(buf, 0, readLen);
                    readLen = is.read(buf);
                }

                os.close();
            }
        }

        zFile.close();
    }

    public static void doZip(String inputFileName, String zipFileName) {
        File inputFile = new File(inputFileName);
        try {
            // IO errors are printed rather than thrown.
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    new FileOutputStream(zipFileName)));
            out.setComment("comment");
            out.setEncoding("GBK");
            out.setMethod(ZipOutputStream.DEFLATED);
            out.setLevel(Deflater.BEST_COMPRESSION);
            // An empty starting path puts the input's own name at the top, so an input folder
            // photos yields entries such as photos/a.jpg.
            handleFile(inputFile, out, "");
            out.close();
        } catch (IOException ex) {

            ex.printStackTrace();
        }
    }

    private static void handleFile(File file, ZipOutputStream out, String path)
            throws IOException {
        System.out.println("遍历文件：" + file.getName());
        if (file.isDirectory()) {// 如果为文件夹
            File[] files = file.listFiles();
            // An empty folder gets its own entry ending in the separator so that it survives
            // extraction. A folder with children returns early, because each child opens and
            // closes its own entry.
            if (files.length == 0) {
                out.putNextEntry(new ZipEntry(path + file.getName()
                        + File.separator));
            } else {
                for (File f : files) {
                    handleFile(f, out, path + file.getName() + File.separator);
                }
                return;
            }
        } else {
            FileInputStream in = new FileInputStream(file);
            ZipEntry z = new ZipEntry(path + file.getName());
            out.putNextEntry(z);
            byte[] buffer = new byte[1024];
            int r = 0;
            while ((r = in.read(buffer)) > 0) {
                out.write(buffer, 0, r);
            }
            in.close();
        }
        // This is reached only for files and empty folders, and it closes the entry opened above.
        out.closeEntry();
    }
}
