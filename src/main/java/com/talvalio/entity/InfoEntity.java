/*
 * Holds the id and name of one news item as public fields.
 */
package com.talvalio.entity;

import java.io.Serializable;

/**
 * 资讯
 */
public class InfoEntity implements Serializable{

    public long id;
    public String name;
}
