package com.jalvanex.abeauto.model.api;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for BadgesInfo.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON. </p>
 *
 */
public final class BadgesInfo extends GenericJson {

  static {
    // creates the null placeholder for the list item class
    Data.nullOf(PeriodBadge.class);
  }

  /**
   * Each period carries its own badge list; see PeriodBadge.
   */
  @Key
  public List<PeriodBadge> periodBadges;

  /**
   * Returns this same instance typed as BadgesInfo, so calls chain.
   */
  @Override
  public BadgesInfo set(String fieldName, Object value) {
    return (BadgesInfo) super.set(fieldName, value);
  }

  @Override
  public BadgesInfo clone() {
    return (BadgesInfo) super.clone();
  }

}
