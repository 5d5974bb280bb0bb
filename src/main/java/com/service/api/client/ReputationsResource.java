package com.service.api.client;

/**
 * All three methods take a geohash and differ only in path: reputations/inc, reputations/minus or
 * reputations/plus.
 */
public final class ReputationsResource {
    final AbeClient client;

    public ReputationsResource(AbeClient abeClient) {
        this.client = abeClient;
    }

    /**
     * Each method passes the new request through client.a before returning it.
     */
    public final ReputationIncRequest2 incReputation(String geohash) {
        ReputationIncRequest2 result = new ReputationIncRequest2(this, geohash);
        this.client.a(result);
        return result;
    }

    public final ReputationMinusRequest minusReputation(String geohash) {
        ReputationMinusRequest result = new ReputationMinusRequest(this, geohash);
        this.client.a(result);
        return result;
    }

    public final ReputationPlusRequest plusReputation(String geohash) {
        ReputationPlusRequest result = new ReputationPlusRequest(this, geohash);
        this.client.a(result);
        return result;
    }
}
