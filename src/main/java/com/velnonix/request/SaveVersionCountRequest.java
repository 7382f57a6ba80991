/*
 * Sends the SaveVersionCount action with an id and an accept flag to the System endpoint, and
 * reads the reply as ReturnData<String>. The constructor stores both values, and getRequePara
 * places them into the form.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class SaveVersionCountRequest extends JPageRequest<String> {
    private Context context;
    private String id;
    /**
     * A boxed Boolean, so it can hold null as well as true or false.
     */
    private Boolean isAccept;

    public SaveVersionCountRequest(Context context, String id,Boolean isAccept) {
        super(context);
        this.context = context;
        this.id = id;
        this.isAccept = isAccept;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/System.json";
    }

    @Override
    public ReturnData<String>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<String>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "SaveVersionCount");
        put("id", id);
        // Put as an object, not turned into text, so a null isAccept reaches the map as null.
        put("isAccept", isAccept);

        return super.getRequePara();
    }
}
