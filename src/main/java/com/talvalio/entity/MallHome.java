/*
 * Groups three lists (ads, recommended products and securities entries) with getters and setters.
 * Each list stays null until it is set, and setters keep the passed reference.
 */
package com.talvalio.entity;

import java.util.List;

public class MallHome {

    private List<MallAdviser> ads;
    private List<MallRecommend> recommends;
    private List<MallSecuriti> securities;


    public List<MallAdviser> getAds() {
        return ads;
    }

    public void setAds(List<MallAdviser> ads) {
        this.ads = ads;
    }

    public List<MallRecommend> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<MallRecommend> recommends) {
        this.recommends = recommends;
    }

    public List<MallSecuriti> getSecurities() {
        return securities;
    }

    public void setSecurities(List<MallSecuriti> securities) {
        this.securities = securities;
    }

}
