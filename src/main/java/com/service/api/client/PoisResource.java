package com.service.api.client;

import com.jalvanex.abeauto.model.api.RoadPosition;
import com.jalvanex.abeauto.model.api.RoadReport;

/**
 * Each method builds a request, passes it through client.a, then returns it for further
 * configuration.
 */
public final class PoisResource {
    final AbeClient client;

    public PoisResource(AbeClient abeClient) {
        this.client = abeClient;
    }

    public final PoiInsertRequest insertPoi(RoadReport roadReport) {
        PoiInsertRequest result = new PoiInsertRequest(this, roadReport);
        this.client.a(result);
        return result;
    }

    /**
     * The request constructor handles geohash before client.a sees the request.
     */
    public final PoiDeleteRequest deletePoi(String geohash) {
        PoiDeleteRequest result = new PoiDeleteRequest(this, geohash);
        this.client.a(result);
        return result;
    }

    public final FixedPoisRequest getFixedPois() {
        FixedPoisRequest result = new FixedPoisRequest(this);
        this.client.a(result);
        return result;
    }

    public final ProposedPoisRequest getProposedPois() {
        ProposedPoisRequest result = new ProposedPoisRequest(this);
        this.client.a(result);
        return result;
    }

    public final TransientPoisRequest getTransientPois() {
        TransientPoisRequest result = new TransientPoisRequest(this);
        this.client.a(result);
        return result;
    }

    public final MyPoiDeclarationRequest getMyPoiDeclaration() {
        MyPoiDeclarationRequest result = new MyPoiDeclarationRequest(this);
        this.client.a(result);
        return result;
    }

    /**
     * updatePoi and updateAndStickPoi take the same RoadPosition body and differ only in path:
     * pois/update versus pois/updateAndStick.
     */
    public final PoiUpdateRequest updatePoi(RoadPosition roadPosition) {
        PoiUpdateRequest result = new PoiUpdateRequest(this, roadPosition);
        this.client.a(result);
        return result;
    }

    public final PoiUpdateAndStickRequest updateAndStickPoi(RoadPosition roadPosition) {
        PoiUpdateAndStickRequest result = new PoiUpdateAndStickRequest(this, roadPosition);
        this.client.a(result);
        return result;
    }
}
