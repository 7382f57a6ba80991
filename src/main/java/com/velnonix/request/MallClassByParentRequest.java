/*
 * Lists the classes under one parent from the Class.json endpoint with the GetClassByParentId
 * action, and decodes a ReturnData of MallTypeObject. Only the parent id comes from the caller.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.MallTypeObject;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MallClassByParentRequest extends JPageRequest<MallTypeObject>{

    private Context context;
    private String parentId;

    public MallClassByParentRequest(Context context, String parentId){
        super(context);
        this.context = context;
        this.parentId = parentId;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Class.json";
    }

    @Override
    public ReturnData<MallTypeObject> parseInterfaceResult(Gson gson, String resultJson) {
        return gson.fromJson(resultJson, new TypeToken<ReturnData<MallTypeObject>>() {}.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        put("action", "GetClassByParentId");
        // classType and top are fixed String literals, "2" and "0", sent on every call. Other
        // values need a change here, because the constructor cannot set them.
        put("classType", "2");
        put("parentId", parentId);
        put("top", "0");
        return super.getRequePara();
    }

}
