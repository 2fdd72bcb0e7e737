package com.yancy.imageselector;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Replacement for the ImageSelector library's settings (not served by any registry). The picker here is the
 * system's, so the colours, showCamera and crop of the builder have nothing to set.
 */
public class ImageConfig implements Serializable {
    boolean mutiSelect;
    int maxSize = 9;
    ArrayList<String> pathList;
    String filePath;
    int requestCode;

    public static class Builder {
        private final ImageConfig config = new ImageConfig();

        /**
         * The loader is dropped in this stub, since the system picker shows its own images; the
         * library keeps it to draw the picker's thumbnails.
         */
        public Builder(ImageLoader loader) {
        }

        public Builder steepToolBarColor(int color) { return this; }
        public Builder titleBgColor(int color) { return this; }
        public Builder titleSubmitTextColor(int color) { return this; }
        public Builder titleTextColor(int color) { return this; }
        public Builder showCamera() { return this; }
        public Builder crop() { return this; }

        public Builder mutiSelect() {
            config.mutiSelect = true;
            return this;
        }

        public Builder singleSelect() {
            config.mutiSelect = false;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        /** 已选择的图片，结果列表从它们开始 */
        public Builder pathList(ArrayList<String> pathList) {
            config.pathList = pathList;
            return this;
        }

        /** 选中的图片复制到这个目录 */
        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public Builder requestCode(int requestCode) {
            config.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
