/*
 * Holds the content to share; every field starts with a fixed default value, so it stays non-null
 * until it is changed.
 */
package com.talvalio.entity;

public class ShareModel {
    public String Title = "title";//标题
    public String text = "文本";//文本
    public String Url = "http://sharesdk.cn";//链接url
    public String ImageUrl = "http://sharesdk.cn";//图片
}
