/*
 * Pairs two result lists, one for each kind of search hit.
 */
package com.talvalio.entity;

import java.util.List;

public class SearchInfoCourseEntity {
    public List<SchoolSearchEntity> info;
    public List<SchoolSectionEntity> course;
}
