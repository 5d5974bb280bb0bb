package com.jalvanex.abeauto.model.api;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for RoadReportList.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON. </p>
 *
 */
public final class RoadReportList extends GenericJson {

  static {
    // creates the null placeholder for the list item class
    Data.nullOf(RoadReport.class);
  }

  /**
   * Null when the response has no items member, so check before iterating.
   */
  @Key
  public List<RoadReport> items;

  @Override
  public RoadReportList set(String fieldName, Object value) {
    return (RoadReportList) super.set(fieldName, value);
  }

  @Override
  public RoadReportList clone() {
    return (RoadReportList) super.clone();
  }

}
