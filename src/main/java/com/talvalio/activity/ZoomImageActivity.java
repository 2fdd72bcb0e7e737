package com.talvalio.activity;

/**
 * 查看大图（可缩放）：与AtyPhoto相同，extras urls（ArrayList&lt;String&gt;）、可选index
 */
public class ZoomImageActivity extends AtyPhoto {
}
