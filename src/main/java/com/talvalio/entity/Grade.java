/*
 * Holds a member's level data: image, name, experience, distance to the next level, current level
 * and the list of all levels.
 */
package com.talvalio.entity;

import java.util.List;

/**
 * 会员等级接口
 */
public class Grade {
    public String img;
    public String user_name;
    public long empirical;//经验值
    public long levelup;//升级距离
    public String my_level;//当前等级
    public List<Level> level_list;

    /**
     * An inner, non-static class, so each Level needs an enclosing Grade.
     */
    public class Level {
        public String level_interval;//等级区间
        public String level_name;//等级称号
        public String discount_degree;//价格等级
    }
}
