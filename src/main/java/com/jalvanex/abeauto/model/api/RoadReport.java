/*
 * JSON model for a road report, mapped by google-api-client. Each @Key field, private ones
 * included, is read and written under the JSON key of the same name. The set and clone overrides
 * only narrow the return type to RoadReport so that calls can be chained.
 */
package com.jalvanex.abeauto.model.api;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for RoadReport.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON. </p>
 *
 */
public final class RoadReport extends GenericJson {

  @Key
  public String bearing;

  @JsonString
  @Key
  public Long creationDate;

  @Key
  public String description;

  @Key
  public Integer frontOrBack;

  @Key
  public String geohash;

  @Key
  public String idCreationUser;

  @Key
  private Boolean isSpeedPL;

  @JsonString
  @Key
  private Long lastUpdateDate;

  @Key
  public Double latitude;

  @Key
  public Integer lengthSection;

  @Key
  public Double longitude;

  @Key
  public Integer nbMeeting;

  @Key
  public Integer nbMinus;

  @Key
  public Integer nbPlus;

  @Key
  private DefaultJson properties;

  @Key
  public String road;

  @Key
  public Integer score;

  @Key
  public String sens;

  @Key
  public String speed;

  @Key
  private Boolean speedPL;

  @Key
  public Integer state;

  @Key
  public String town;

  @Key
  public Integer type;

  @Override
  public RoadReport set(String fieldName, Object value) {
    return (RoadReport) super.set(fieldName, value);
  }

  @Override
  public RoadReport clone() {
    return (RoadReport) super.clone();
  }

}
