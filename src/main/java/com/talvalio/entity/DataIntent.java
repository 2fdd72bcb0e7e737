/*
 * Bundles a source tag, a title and any extra arguments into one Serializable object.
 */
package com.talvalio.entity;

import java.io.Serializable;

/**
 * 封装intent
 */
public final class DataIntent implements Serializable{

    public String FROM;
    public String TITLE;

    public Object[] params;

    /**
     * The varargs are kept as the array passed in; with no extras, params is an empty array rather
     * than null.
     */
    public DataIntent(String from, String title, Object... o) {
        this.FROM = from;
        this.TITLE = title;
        this.params = o;
    }

}
