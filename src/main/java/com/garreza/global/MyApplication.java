package com.garreza.global;

/**
 * 应用类：与主程序共用com.talvalio.application.MyApplication的初始化
 */
public class MyApplication extends com.talvalio.application.MyApplication {
}
