/*
 * Serializable record holding an ID, a ClassId, a ClassName and an ImgUrl, all Strings. The
 * accessors copy values in and out with no checks, so an unset field is null and toString prints
 * it as null.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class AskPlasticClass implements Serializable {
	/**
	 * The explicit serial version fixes the stream identity of this class; keep it unchanged while
	 * the field set stays compatible.
	 */
	private static final long serialVersionUID = 7317968410051338681L;
    private String ID;
    private String ClassId;
    private String ClassName;
    private String ImgUrl;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String classId) {
        ClassId = classId;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    @Override
    public String toString() {
        return "AskPlasticClass [ID=" + ID + ", ClassId=" + ClassId
                + ", ClassName=" + ClassName + ", ImgUrl=" + ImgUrl + "]";
    }
}
