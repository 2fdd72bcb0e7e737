/*
 * Groups three product lists (hot recommendations, new products and all products) into one object
 * with getters and setters. Setters store the given list reference as is, so later changes to that
 * list show through the getter, and a list that was never set stays null.
 */
package com.talvalio.entity;

import java.util.List;

public class CategoryIndex {

    private List<Product> hot_recommend;
    private List<Product> new_product;
    private List<Product> all_product;

    public List<Product> getHot_recommend() {
        return hot_recommend;
    }

    public void setHot_recommend(List<Product> hot_recommend) {
        this.hot_recommend = hot_recommend;
    }

    public List<Product> getNew_product() {
        return new_product;
    }

    public void setNew_product(List<Product> new_product) {
        this.new_product = new_product;
    }

    public List<Product> getAll_product() {
        return all_product;
    }

    public void setAll_product(List<Product> all_product) {
        this.all_product = all_product;
    }
}
