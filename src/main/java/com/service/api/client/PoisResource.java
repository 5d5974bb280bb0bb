/*
 * Groups the point-of-interest calls of an AbeClient; every request it returns is unsent, and
 * executing it is left to the caller. client.initialize is where the builder's request
 * initializer, such as an AbeRequest, is applied, so requests built here carry those settings.
 * Argument checks in the request constructors run before that step, so a null geohash throws
 * before any initialization. The resource keeps no state besides the client, so its methods may be
 * called in any order and repeatedly.
 */
package com.service.api.client;

import java.io.IOException;

import com.jalvanex.abeauto.model.api.RoadPosition;
import com.jalvanex.abeauto.model.api.RoadReport;

/**
 * Each method builds a request, passes it through client.initialize, then returns it for further
 * configuration.
 */
public final class PoisResource {
    /**
     * Shared with every request built here; the request constructors read it as resource.client.
     */
    final AbeClient client;

    public PoisResource(AbeClient abeClient) {
        this.client = abeClient;
    }

    public final PoiInsertRequest insertPoi(RoadReport roadReport) throws IOException {
        PoiInsertRequest result = new PoiInsertRequest(this, roadReport);
        this.client.initialize(result);
        return result;
    }

    /**
     * The request constructor handles geohash before client.initialize sees the request.
     */
    public final PoiDeleteRequest deletePoi(String geohash) throws IOException {
        PoiDeleteRequest result = new PoiDeleteRequest(this, geohash);
        this.client.initialize(result);
        return result;
    }

    /**
     * The four list getters differ only in path (fixed, proposed, transient and myPOIDeclaration),
     * and each reply is parsed into a RoadReportList.
     */
    public final FixedPoisRequest getFixedPois() throws IOException {
        FixedPoisRequest result = new FixedPoisRequest(this);
        this.client.initialize(result);
        return result;
    }

    public final ProposedPoisRequest getProposedPois() throws IOException {
        ProposedPoisRequest result = new ProposedPoisRequest(this);
        this.client.initialize(result);
        return result;
    }

    public final TransientPoisRequest getTransientPois() throws IOException {
        TransientPoisRequest result = new TransientPoisRequest(this);
        this.client.initialize(result);
        return result;
    }

    public final MyPoiDeclarationRequest getMyPoiDeclaration() throws IOException {
        MyPoiDeclarationRequest result = new MyPoiDeclarationRequest(this);
        this.client.initialize(result);
        return result;
    }

    public final PoiUpdateRequest updatePoi(RoadPosition roadPosition) throws IOException {
        PoiUpdateRequest result = new PoiUpdateRequest(this, roadPosition);
        this.client.initialize(result);
        return result;
    }

    public final PoiUpdateAndStickRequest updateAndStickPoi(RoadPosition roadPosition) throws IOException {
        PoiUpdateAndStickRequest result = new PoiUpdateAndStickRequest(this, roadPosition);
        this.client.initialize(result);
        return result;
    }
}
