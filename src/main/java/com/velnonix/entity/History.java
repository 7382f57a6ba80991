/*
 * Stores one history phrase as a single string that is both the Gson JSON key HistoryWords and the
 * ORMLite primary key, so equal phrases map to the same database id.
 */
package com.velnonix.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class History  implements Serializable{
    @SerializedName("HistoryWords")
    @DatabaseField(id=true)

    public String HistoryWords;

    public String getHistoryWords() {
        return HistoryWords;
    }
    public void setHistoryWords(String historyWords) {
        this.HistoryWords = historyWords;
    }
    @Override
    public String toString() {
        return "History{" +
                "HistoryWords='" + HistoryWords + '\'' +
                '}';
    }
}
