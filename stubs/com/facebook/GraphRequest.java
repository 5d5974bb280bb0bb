/*
 * Stand-in for the Facebook SDK's GraphRequest (com.facebook): "me" answers the signed-in
 * account's id, name and email; a post answers a new post id. Answers come on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static int postCount;

    private final AccessToken token;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, String graphPath, Callback callback) {
        this.token = token;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, final GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "me", new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    /**
     * graphObject is ignored here; the SDK sends it as the body of the post.
     */
    public static GraphRequest newPostRequest(AccessToken token, String graphPath, JSONObject graphObject, Callback callback) {
        return new GraphRequest(token, graphPath, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // The answer is built at once on the calling thread; the SDK runs the call on a background
        // thread.
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse execute() {
        if (token == null || FacebookSdk.getAccountEmail() == null) {
            return new GraphResponse(null, new FacebookException("not signed in"));
        }
        try {
            JSONObject answer = new JSONObject();
            // All three fields always come back here; the server returns only the fields
            // requested.
            if (graphPath.equals("me")) {
                answer.put("id", token.getUserId());
                answer.put("name", FacebookSdk.getAccountName());
                answer.put("email", FacebookSdk.getAccountEmail());
            } else if (token.getPermissions().contains("publish_actions")) {
                answer.put("id", token.getUserId() + "_" + (++postCount));
            } else {
                return new GraphResponse(null, new FacebookException("publish_actions not granted"));
            }
            return new GraphResponse(answer, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
    }
}
