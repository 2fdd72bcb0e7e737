/*
 * Groups a course category list and an info category list in two public fields.
 */
package com.talvalio.entity;

import java.util.List;

public class School {
    public List<CommuityEntity> course_category;
    public List<InfoEntity> info_category;

}
