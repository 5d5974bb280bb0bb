package com.jalvanex.abelib.business;

import com.jalvanex.abeauto.model.api.RoadReport;

import java.util.Collection;

/**
 * Callback interface when POI list is ready to be used
 */
public interface HotspotListener {

  /**
   * Callback method when pois are ready to be used
   */
  void onHotspotsObtained(Collection<RoadReport> hotspots);

  /**
   * Callback when download started
   */
  void onStartDownloadHotspot();

  /**
   * Callback when download error occurred.
   */
  void onErrorObtained();
}
