/*
 * Holds the id, name and two image strings of one community as public fields.
 */
package com.talvalio.entity;

import java.io.Serializable;

/**
 * 热门社群
 */
public class CommuityEntity implements Serializable{

    public long id;
    public String name;
    public String logo;
    public String img;
}
