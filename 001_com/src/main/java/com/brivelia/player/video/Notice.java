package com.brivelia.player.video;

import com.brivelia.player.notice.NoticeBean;

/**
 * The notice shown on the video, under the name the live screen uses: a NoticeBean read from the
 * JSON of a notice:// channel URL.
 */
public class Notice extends NoticeBean {

    /** Same rules as NoticeBean.parse: null for JSON that holds no notice. */
    public static Notice parse(String json) {
        NoticeBean bean = NoticeBean.parse(json);
        if (bean == null) {
            return null;
        }
        Notice notice = new Notice();
        notice.type = bean.type;
        notice.title = bean.title;
        notice.subTitle = bean.subTitle;
        notice.desc = bean.desc;
        notice.background = bean.background;
        notice.tag = bean.tag;
        notice.showText = bean.showText;
        return notice;
    }
}
