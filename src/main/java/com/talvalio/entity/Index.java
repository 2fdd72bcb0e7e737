/*
 * Holds four lists (advertised teachers, advisers, investment lectures and viewpoints), each with
 * a plain getter and setter. A list that was never set stays null, and setters store the reference
 * without copying it, so the caller and this object share the same list.
 */
package com.talvalio.entity;

import java.util.List;

public class Index {
    private List<AdvTeacher> adv_teacher;
    private List<Adviser> adviser;
    private List<InvestLecture> invest_lecture;
    private List<Viewpoint> viewpoint;

    public List<AdvTeacher> getAdv_teacher() {
        return adv_teacher;
    }

    public void setAdv_teacher(List<AdvTeacher> adv_teacher) {
        this.adv_teacher = adv_teacher;
    }

    public List<Adviser> getAdviser() {
        return adviser;
    }

    public void setAdviser(List<Adviser> adviser) {
        this.adviser = adviser;
    }

    public List<InvestLecture> getInvest_lecture() {
        return invest_lecture;
    }

    public void setInvest_lecture(List<InvestLecture> invest_lecture) {
        this.invest_lecture = invest_lecture;
    }

    public List<Viewpoint> getViewpoint() {
        return viewpoint;
    }

    public void setViewpoint(List<Viewpoint> viewpoint) {
        this.viewpoint = viewpoint;
    }
}
