package com.ab.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for AndBase's AbResult (AndBase is not served by any registry): the "resultCode" of a JSON reply;
 * above 0 means success, -1 when the text is not such a reply.
 */
public class AbResult {

    private int resultCode = -1;

    public AbResult(String json) {
        if (json != null) {
            try {
                resultCode = new JSONObject(json).optInt("resultCode", -1);
            } catch (JSONException e) {
                // 不是JSON：保持-1
            }
        }
    }

    public int getResultCode() {
        return resultCode;
    }
}
