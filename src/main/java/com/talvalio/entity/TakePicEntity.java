/*
 * Wraps a single path string in one public field.
 */
package com.talvalio.entity;

public class TakePicEntity {
    public String path;
}
