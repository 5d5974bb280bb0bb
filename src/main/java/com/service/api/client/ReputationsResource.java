/*
 * Holds an AbeClient and turns a geohash into one of three reputation requests. Each request is
 * initialized through the client and returned unsent for the caller to execute.
 */
package com.service.api.client;

import java.io.IOException;

public final class ReputationsResource {
    final AbeClient client;

    public ReputationsResource(AbeClient abeClient) {
        this.client = abeClient;
    }

    /**
     * Each method passes the new request through client.initialize before returning it.
     */
    public final ReputationIncRequest incReputation(String geohash) throws IOException {
        ReputationIncRequest result = new ReputationIncRequest(this, geohash);
        this.client.initialize(result);
        return result;
    }

    /**
     * For minusReputation and plusReputation, a null geohash throws in the request constructor
     * before client.initialize runs.
     */
    public final ReputationMinusRequest minusReputation(String geohash) throws IOException {
        ReputationMinusRequest result = new ReputationMinusRequest(this, geohash);
        this.client.initialize(result);
        return result;
    }

    public final ReputationPlusRequest plusReputation(String geohash) throws IOException {
        ReputationPlusRequest result = new ReputationPlusRequest(this, geohash);
        this.client.initialize(result);
        return result;
    }
}
