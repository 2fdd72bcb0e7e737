/*
 * Serializable, read-only record of one investment: the investor's nickname, a money amount that
 * may be null, and the time as text.
 */
package com.talvalio.entity;

import java.io.Serializable;

/**
 * 产品投资用户
 */
public class ProductUser implements Serializable {
    private String nickname;
    private Double money;
    private String create_time;

    public String getNickname() { return nickname; }
    public Double getMoney() { return money; }
    public String getCreate_time() { return create_time; }
}
