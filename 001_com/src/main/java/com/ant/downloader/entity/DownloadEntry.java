/*
 * Describes one download as a row of the downloadentry table mapped by ORMLite: its URLs, local
 * path, byte counts, progress, status and range map. Every field except downloadCompleteCount is
 * persisted. resetDownload clears progress in memory and deletes the local file, and equals and
 * hashCode both depend on entryId.
 */
package com.ant.downloader.entity;

import android.content.Context;

import com.ant.downloader.DownloadStorage;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * define a download entry
 *
 */
@DatabaseTable(tableName = "downloadentry")
public class DownloadEntry implements Serializable, Cloneable {
    /**
     * Primary key, used by createOrUpdate, queryForId and hashCode; it must be non-null before
     * hashCode or equals is called.
     */
    @DatabaseField(id = true)
    public String entryId;
    @DatabaseField
    public String name;
    @DatabaseField
    public String url;
    @DatabaseField
    public String reurl;
    @DatabaseField
    public String reurl2;
    @DatabaseField
    public String tempUrl;
    @DatabaseField
    public String localPath;
    @DatabaseField
    public int currentLength = 0;
    @DatabaseField
    public int totalLength = 0;
    @DatabaseField
    public int streamLength;
    @DatabaseField
    public DownloadStatus status = DownloadStatus.idle;
    @DatabaseField
    public boolean supportRange;
    /**
     * Stored as one serialized Java object column rather than as separate rows.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public HashMap<Integer, Integer> ranges;
    @DatabaseField
    public int percent;
    @DatabaseField
    public double progress;
    @DatabaseField
    public String packName;
    @DatabaseField
    public String icon;
    @DatabaseField
    public boolean paused = false;
    @DatabaseField
    public boolean needRestart = false;
    @DatabaseField
    public String md5v;
    @DatabaseField
    public int trytimes;
    //if is in download progress
    @DatabaseField
    public boolean trying;
    @DatabaseField
    public int position1;
    @DatabaseField
    public int position2;
    @DatabaseField
    public int position3;
    @DatabaseField
    public int position4;
    /**
     * Has no annotation, so it is not saved and reads back from the database as 0.
     */
    public int downloadCompleteCount = 0;
    //if is show space error
    @DatabaseField
    public boolean showSpaceError;

    /**
     * Nothing is saved here, so the caller must persist the entry; totalLength, status and
     * trytimes are kept.
     */
    public void resetDownload(Context context) {
        currentLength = 0;
        ranges = null;
        percent = 0;
        paused = false;
        needRestart = false;
        localPath = "";
        // Clearing localPath above changes only this object, so if the database row for the URL
        // still holds a path, that path is returned. Otherwise a new empty file is created here
        // and then deleted below.
        File f = DownloadStorage.getInstance().getDownloadFile(url, context);
        if (f.exists()) {
            f.delete();
        }
    }

    @Override
    public String toString() {
        return "DownloadEntry{"
                + "id='" + entryId + '\'' + ", name='" + name + '\''
                + ", url='" + url + '\'' + ", reurl='" + reurl + '\''
                + ", reurl2='" + reurl2 + '\'' + ", tempurl='" + tempUrl
                + '\'' + ", currentLength=" + currentLength + ", totalLength="
                + totalLength + ", streamLength=" + streamLength + ", status="
                + status + ", isSupportRange=" + supportRange + ", ranges="
                + ranges + ", percent=" + percent + ", progress=" + progress
                + ", packName='" + packName + '\'' + ", icon='" + icon + '\''
                + ", isPaused=" + paused + ", md5v='" + md5v + '\''
                + ", trytimes=" + trytimes + ", isTrying=" + trying
                + ", pos1=" + position1 + ", pos2=" + position2 + ", pos3="
                + position3 + ", pos4=" + position4 + ", downloadcompleteN="
                + downloadCompleteCount + ", isShowSpaceError="
                + showSpaceError + '}';
    }

    @Override
    public boolean equals(Object o) {
        // Two entries are equal when their hash codes match, that is, when their entryId hash
        // codes match.
        return o != null && o.hashCode() == this.hashCode();
    }

    /**
     * Returns a hash code for this <code>Object</code>.
     *
     * @return a hash code value for this object.
     * @see Object#equals(Object)
     */
    @Override
    public int hashCode() {
        return entryId.hashCode();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the same ranges map as the original.
        return super.clone();
    }
}
