package com.talvalio.entity;

import java.util.List;

public class SetionDetialEntity {
    public long id; // 	社区ID
    public String img; //	背景图
    public String name; //	社区名称
    public int post_num; //	帖子数量
    public int fans_num; //	粉丝数量
    public String logo; //	社区Icon
    public String introduce; //详细解说
    public int is_attention; //是否关注
    public List<Notice> notice;

   /**
    * Non-static inner class, so each Notice needs an enclosing SetionDetialEntity instance to be
    * created.
    */
   public class Notice {
        public long id; // 编号
        public String title; //	标题
    }
}
