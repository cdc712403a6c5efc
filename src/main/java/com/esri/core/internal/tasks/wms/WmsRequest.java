package com.esri.core.internal.tasks.wms;

import com.esri.core.internal.tasks.TaskParameters;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class of the parameters of a request supplied to an OGC WMS server for
 * processing.
 */
public abstract class WmsRequest extends TaskParameters {
  private static final long serialVersionUID = 1L;
  protected String version = "1.3.0";
  protected String request;
  protected Map<String, String> customParams;

  public WmsRequest(String operation) {
    this.request = operation;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Get the version of the OGC WMS service.
   * 
   * @return the version.
   */
  public String getVersion() {
    return version;
  }

  public void setCustomParams(Map<String, String> params) {
    this.customParams = params;
  }

  public Map<String, String> getCustomParams() {
    return this.customParams;
  }

  @Override
  public Map<String, String> generateRequestParams() {
    Map<String, String> params;
    if (customParams != null)
      params = new HashMap<String, String>(customParams);
    else
      params = new HashMap<String, String>();
    if (version != null && version.length() > 0)
      params.put("VERSION", version);
    params.put("SERVICE", "");
    params.put("REQUEST", request);
    return params;
  }
}
