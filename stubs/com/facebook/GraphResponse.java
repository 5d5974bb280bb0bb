/*
 * Stand-in for the Facebook SDK's GraphResponse (com.facebook): an answer of the stand-in graph.
 */
package com.facebook;

import org.json.JSONObject;

/**
 * The SDK's GraphResponse also carries the raw response text and the request.
 */
public class GraphResponse {

    private final JSONObject jsonObject;
    private final FacebookException error;

    GraphResponse(JSONObject jsonObject, FacebookException error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookException getError() {
        return error;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + jsonObject + (error == null ? "" : ", error " + error.getMessage()) + "}";
    }
}
