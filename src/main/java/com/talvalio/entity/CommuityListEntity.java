/*
 * Holds one community post, with its author, counts, flags, thumbnail lists and replies, as public
 * fields with no methods. Primitive counts and flags read as 0 when never set, while lists and
 * strings stay null.
 */
package com.talvalio.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 社群列表
 */
public class CommuityListEntity {
    public long comment_num;//评论数
    public String content;
    public String title;
    public String create_time;
    public String create_date;
    public long id;
    public String img;
    public long priase_num;//点赞数
    public String section_name;//版块名称
    public String form;//发帖来源
    /**
     * A separate field from is_collection below, and each one is set on its own.
     */
    public int isCollection;
    public ArrayList<String> imgs;//大缩略图，列表选3张
    public ArrayList<String> small_imgs;//小缩略图，列表选三张
    public List<Reply> reply;//评论
    public long user_id;//用户id
    public String user_name;//用户名称
    public String user_avatar;
    public String user_level;
    public int highlight;//标签，0：无，1：热，2：新
    public int is_collection;//是否收藏
    public int is_praise;//是否点赞 0:否，1：是
    public int courseType;//课程类型
    public int is_attention;//是否关注
    public long view_num;//浏览量

    /**
     * An inner, non-static class, so creating a Reply directly needs an enclosing post instance.
     */
    public class Reply {
        public long id;
        public String from_name;
        public String content;
    }

}
