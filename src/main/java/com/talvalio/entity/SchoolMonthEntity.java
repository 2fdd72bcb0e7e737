/*
 * Declares an empty class with no fields or methods.
 */
package com.talvalio.entity;

public class SchoolMonthEntity {
}
