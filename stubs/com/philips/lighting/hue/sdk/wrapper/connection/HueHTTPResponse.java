// Stands in for the light-bridge SDK, which no package registry serves: the answer to an HTTP request.
package com.philips.lighting.hue.sdk.wrapper.connection;

import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.domain.ReturnCode;
import com.philips.lighting.hue.sdk.wrapper.domain.clip.ClipResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

/**
 * The text a bridge answered, never null, with its success and error entries
 * ([{"success":...}] / [{"error":{"type":..,"address":..,"description":..}}]). When the request
 * could not be made at all the body is exactly {@link #UNABLE_TO_PROCESS}.
 */
public class HueHTTPResponse {
    public static final String UNABLE_TO_PROCESS = "Unable to Process Request";

    private final String body;
    private final List<HueError> errors = new ArrayList<>();
    private final List<ClipResponse> clipResponses = new ArrayList<>();

    public HueHTTPResponse(String body) {
        this.body = body;
        Object json;
        try {
            json = new JSONTokener(body).nextValue();
        } catch (JSONException e) {
            json = null;
        }
        if (json instanceof JSONArray) {
            JSONArray entries = (JSONArray) json;
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                JSONObject error = entry == null ? null : entry.optJSONObject("error");
                if (error != null) {
                    errors.add(new HueError(error.optInt("type"), error.optString("address"), error.optString("description")));
                } else if (entry != null && entry.has("success")) {
                    clipResponses.add(new ClipResponse(entry.opt("success")));
                }
            }
        } else if (!(json instanceof JSONObject)) {
            // no JSON at all: the request failed before the bridge answered, or something else answered
            errors.add(new HueError(0, "", body));
        }
    }

    public String getBody() {
        return body;
    }

    public List<HueError> getErrors() {
        return errors;
    }

    public List<ClipResponse> getClipResponses() {
        return clipResponses;
    }

    /** SUCCESS for an answer without error entries. */
    public ReturnCode getReturnCode() {
        if (UNABLE_TO_PROCESS.equals(body)) {
            return ReturnCode.NETWORK_ERROR;
        }
        return errors.isEmpty() ? ReturnCode.SUCCESS : ReturnCode.BRIDGE_ERROR;
    }
}
