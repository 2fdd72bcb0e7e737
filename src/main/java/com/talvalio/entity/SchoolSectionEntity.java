package com.talvalio.entity;

public class SchoolSectionEntity {
    public long id ;
    public String cover_img ;
    public String name;
    public double coin;
    /**
     * Unset int flags read as 0, meaning "cannot study" and "not ended".
     */
    public int can_study ; // 课程是否可学习 1 可 0 不可
    public int is_study ; // 是否已经学习 1 是 0 否
    public  String end_date;
    public int is_end; // 是否结束 1 是 0 否
    public  int type; // 1:日常,2:周更新,3:月更新,4:年更新,5:结课
}
