/*
 * Groups six product lists (category, active products, hot recommendations, featured
 * recommendations, must-haves and flash sales), with a getter and setter for each. Every list is
 * typed as Product, so category entries share the product shape too. Lists that were never set
 * stay null, and setters store the given reference without copying it, so the caller and this
 * object see the same list.
 */
package com.talvalio.entity;

import java.util.List;

public class MallIndex {
    private List<Product> category;
    private List<Product> active_product;
    private List<Product> hot_recommend;
    private List<Product> choiceness_recommend;
    private List<Product> must_have;
    private List<Product> flash_sale;

    public List<Product> getCategory() {
        return category;
    }

    public void setCategory(List<Product> category) {
        this.category = category;
    }

    public List<Product> getActive_product() {
        return active_product;
    }

    public void setActive_product(List<Product> active_product) {
        this.active_product = active_product;
    }

    public List<Product> getHot_recommend() {
        return hot_recommend;
    }

    public void setHot_recommend(List<Product> hot_recommend) {
        this.hot_recommend = hot_recommend;
    }

    public List<Product> getChoiceness_recommend() {
        return choiceness_recommend;
    }

    public void setChoiceness_recommend(List<Product> choiceness_recommend) {
        this.choiceness_recommend = choiceness_recommend;
    }

    public List<Product> getMust_have() {
        return must_have;
    }

    public void setMust_have(List<Product> must_have) {
        this.must_have = must_have;
    }

    public List<Product> getFlash_sale() {
        return flash_sale;
    }

    public void setFlash_sale(List<Product> flash_sale) {
        this.flash_sale = flash_sale;
    }
}
