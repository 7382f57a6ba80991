/*
 * Groups invite candidates into three lists of InviteItem, each paired with a count held as a
 * String. The counts are stored separately and never derived from the list sizes, so they disagree
 * if only one side is set. Getters return the stored list itself, so changes made through them
 * show up in this object.
 */
package com.velnonix.entity;

import java.io.Serializable;
import java.util.List;

public class InviteList implements  Serializable{

    private static final long serialVersionUID = 6815406171388568568L;
    private List<InviteItem> MyAttents;
    private List<InviteItem> Doctors;

    /**
     * Static, so it returns the serialization constant without needing an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public List<InviteItem> getMyAttents() {
        return MyAttents;
    }

    public void setMyAttents(List<InviteItem> myAttents) {
        MyAttents = myAttents;
    }

    public List<InviteItem> getDoctors() {
        return Doctors;
    }

    public void setDoctors(List<InviteItem> doctors) {
        Doctors = doctors;
    }

    public List<InviteItem> getSupers() {
        return Supers;
    }

    public void setSupers(List<InviteItem> supers) {
        Supers = supers;
    }

    public String getMyAttentsCount() {
        return MyAttentsCount;
    }

    public void setMyAttentsCount(String myAttentsCount) {
        MyAttentsCount = myAttentsCount;
    }

    public String getDoctorsCount() {
        return DoctorsCount;
    }

    public void setDoctorsCount(String doctorsCount) {
        DoctorsCount = doctorsCount;
    }

    public String getSupersCount() {
        return SupersCount;
    }

    public void setSupersCount(String supersCount) {
        SupersCount = supersCount;
    }

    /**
     * Declared after the accessors that use them; Java allows this, since a field's position in
     * the class does not matter to methods.
     */
    private List<InviteItem> Supers;
    private String MyAttentsCount;
    private String DoctorsCount;
    private String SupersCount;


    @Override
    public String toString() {
        // Wraps each list in quotes like the counts, so a list prints as its elements' toString
        // inside quotes and a null list as null.
        return "InviteList{" +
                "MyAttents='" + MyAttents + '\'' +
                ", Doctors='" + Doctors + '\'' +
                ", Supers='" + Supers + '\'' +
                ", MyAttentsCount='" + MyAttentsCount + '\'' +
                ", DoctorsCount='" + DoctorsCount + '\'' +
                ", SupersCount='" + SupersCount + '\'' +
                '}';
    }

}
