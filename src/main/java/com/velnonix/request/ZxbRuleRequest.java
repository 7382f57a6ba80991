/*
 * Uses one Zxb endpoint for two actions, chosen by the int type given to the constructor, and
 * reads the reply as ReturnData<Mrb>. Type 1 requests the rule list, and type 2 requests details
 * for the user.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Mrb;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ZxbRuleRequest extends JPageRequest<Mrb> {
    private Context context;
    private String userId;
    /**
     * Read only in getRequePara, where 1 and 2 pick the action.
     */
    private int type;
    public ZxbRuleRequest(Context context, String userId,int type) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.type = type;
    }

    @Override
    public String getRequeURI() {
        return AppConfig.apiBaseUrl + "/Zxb.json";
    }

    @Override
    public ReturnData<Mrb>  parseInterfaceResult(Gson gson, String json) {

        return gson.fromJson(json, new TypeToken<ReturnData<Mrb>>() {
        }.getType());
    }

    @Override
    public Map<String, Object> getRequePara() {
        // Type 1 puts only the action, without userId. Type 2 also adds userId. Any other value,
        // such as 0 or 3, adds nothing here, so the map comes only from the superclass.
        if(type==1)
            put("action", "GetZXBRuleList");
        else if(type==2){
            put("action", "GetZXBDetailByUserId");
            put("userId", userId);
        }
        return super.getRequePara();
    }
}
