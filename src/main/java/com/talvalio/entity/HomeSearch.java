/*
 * Groups search results by category into six lists (teachers, users, topics, news items, courses
 * and store products), each with a getter and a setter. Lists that were never set stay null, so
 * callers must check before iterating; setters keep the passed reference rather than copying it.
 */
package com.talvalio.entity;

import java.util.List;

public class HomeSearch {
    private List<SearchTeacher> teacher;//导师
    /**
     * Users share the SearchTeacher element type with the teacher list, so both lists hold records
     * of the same shape.
     */
    private List<SearchTeacher> user;//用户
    private List<SearchTopic> topic;//话题
    private List<SearchInformation> infomation;//资讯
    private List<SchoolSectionEntity> course;//课程
    private List<Product> store;//商城

    public List<SearchTeacher> getTeacher() {
        return teacher;
    }

    public void setTeacher(List<SearchTeacher> teacher) {
        this.teacher = teacher;
    }

    public List<SearchTeacher> getUser() {
        return user;
    }

    public void setUser(List<SearchTeacher> user) {
        this.user = user;
    }

    public List<SearchTopic> getTopic() {
        return topic;
    }

    public void setTopic(List<SearchTopic> topic) {
        this.topic = topic;
    }

    public List<SearchInformation> getInfomation() {
        return infomation;
    }

    public void setInfomation(List<SearchInformation> infomation) {
        this.infomation = infomation;
    }

    public List<SchoolSectionEntity> getCourse() {
        return course;
    }

    public void setCourse(List<SchoolSectionEntity> course) {
        this.course = course;
    }

    public List<Product> getStore() {
        return store;
    }

    public void setStore(List<Product> store) {
        this.store = store;
    }
}
