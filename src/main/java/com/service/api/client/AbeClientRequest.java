/*
 * Base for the abe API requests: passes the method, path template, body and response type to the
 * Google JSON client request, and narrows the return type of set.
 */
package com.service.api.client;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;

/**
 * The request every endpoint of the abe API builds: a JSON request on an AbeClient.
 */
public abstract class AbeClientRequest<T> extends AbstractGoogleJsonClientRequest<T> {

    public AbeClientRequest(AbeClient client, String method, String uriTemplate, Object content, Class<T> responseClass) {
        super(client, method, uriTemplate, content, responseClass);
    }

    @Override
    public AbeClientRequest<T> set(String fieldName, Object value) {
        // The cast is unchecked, but it holds because the library's set returns the request
        // itself.
        return (AbeClientRequest<T>) super.set(fieldName, value);
    }
}
