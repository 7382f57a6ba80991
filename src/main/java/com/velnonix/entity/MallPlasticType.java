/*
 * Holds one mall category with its name, id, image and a list of MallTypeObject subcategories,
 * which carry only a name and id, so categories form a two-level tree with plain accessors.
 */
package com.velnonix.entity;

import java.io.Serializable;
import java.util.List;

public class MallPlasticType implements Serializable {

    /**
     * Set to 1, so Java serialization treats versions of this class as compatible while it stays
     * 1; added fields then load as defaults and removed ones are skipped instead of failing.
     */
    private static final long serialVersionUID = 1L;
    private String ClassName;

    private String PlasticClassId;
    private String ImgUrl;
    /**
     * The setter stores the caller's list as given, so later edits to that list show through
     * getSubClass.
     */
    private List<MallTypeObject> SubClass;


    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }


    public String getPlasticClassId() {
        return PlasticClassId;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public void setPlasticClassId(String plasticClassId) {
        PlasticClassId = plasticClassId;
    }

    public List<MallTypeObject> getSubClass() {
        return SubClass;
    }

    public void setSubClass(List<MallTypeObject> subClass) {
        SubClass = subClass;
    }

    @Override
    public String toString() {
        // The subcategory list prints through each MallTypeObject's own toString.
        return "MallPlasticType{" +
                "ClassName='" + ClassName + '\'' +
                ", PlasticClassId='" + PlasticClassId + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", SubClass=" + SubClass +
                '}';
    }
}
