package com.android.longzhiye.lib.util;

import android.os.Environment;

/**
 * 常量
 */
public class Constant {

    /**
     * 分页每页条数
     */
    public static final int PAGESIZE = 10;

    /**
     * 项目文件目录
     */
    public static final String PROJECTPATH = Environment.getExternalStorageDirectory().getPath() + "/talvalio/";

    /**
     * 图片目录
     */
    public static final String PROJECTIMAGEPATH = PROJECTPATH + "image/";

    /**
     * 临时文件目录
     */
    public static final String PROJECTTEMPPATH = PROJECTPATH + "temp/";
}
