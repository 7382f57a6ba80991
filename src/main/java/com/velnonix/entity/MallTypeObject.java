/*
 * Holds a subcategory's name and id with plain accessors, as listed inside MallPlasticType, and
 * prints both for logging.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class MallTypeObject implements Serializable {
    /**
     * Kept fixed so serialized subcategories stay readable while the value is unchanged.
     */
    private static final long serialVersionUID = 1766193311317385951L;
    private String ClassName;
    private String PlasticClassId;

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getPlasticClassId() {
        return PlasticClassId;
    }

    public void setPlasticClassId(String plasticClassId) {
        PlasticClassId = plasticClassId;
    }

    @Override
    public String toString() {
        return "MallTypeObject [ClassName=" + ClassName + ", PlasticClassId="
                + PlasticClassId + "]";
    }
}
