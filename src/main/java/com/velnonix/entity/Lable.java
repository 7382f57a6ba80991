/*
 * Holds a label with an id, a name and a list of CircleLable sub-labels, giving a two-level tree
 * with plain accessors.
 */
package com.velnonix.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and changing the
 * fields breaks reading labels serialized before.
 */
public class Lable implements Serializable {
        private String LableId  ;
        private String LableName  ;
        /**
         * The setter stores the caller's list as given, so later edits to that list show through
         * getSubLable.
         */
        private List<CircleLable> SubLable;

        public String getLableId() {
                return LableId;
        }

        public void setLableId(String lableId) {
                LableId = lableId;
        }

        public String getLableName() {
                return LableName;
        }

        public void setLableName(String lableName) {
                LableName = lableName;
        }

        public List<CircleLable> getSubLable() {
                return SubLable;
        }

        public void setSubLable(List<CircleLable> subLable) {
                SubLable = subLable;
        }

        @Override
        public String toString() {
                // The sub-label list prints through each element's own toString.
                return "Lable{" +
                        "LableId='" + LableId + '\'' +
                        ", LableName='" + LableName + '\'' +
                        ", SubLable=" + SubLable +
                        '}';
        }
}
