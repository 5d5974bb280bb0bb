package com.jalvanex.abeauto.model.api;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for DefaultJson.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into JSON. </p>
 *
 */
public final class DefaultJson extends GenericJson {

  /**
   * No declared keys, so every parsed member goes into the generic map and is read with get().
   */
  @Override
  public DefaultJson set(String fieldName, Object value) {
    return (DefaultJson) super.set(fieldName, value);
  }

  @Override
  public DefaultJson clone() {
    return (DefaultJson) super.clone();
  }

}
