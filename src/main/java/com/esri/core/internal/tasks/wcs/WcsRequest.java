/*
 * Abstract base for WCS request parameters. It holds the operation name, the protocol version
 * (default 1.0.0) and optional extra parameters from the caller, and generateRequestParams merges
 * them into one map for the task layer.
 */
package com.esri.core.internal.tasks.wcs;

import com.esri.core.internal.tasks.TaskParameters;

import java.util.HashMap;
import java.util.Map;

public abstract class WcsRequest extends TaskParameters {
  private static final long serialVersionUID = 1L;
  protected String version = "1.0.0";
  protected String request;
  protected Map<String, String> customParams;

  public WcsRequest(String operation) {
    this.request = operation;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Get the version of the OGC WCS service.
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
    // A copy is made so that the puts below leave the caller's map unchanged. The fixed keys
    // overwrite custom entries with the same name, but only when the case matches exactly.
    if (customParams != null)
      params = new HashMap<String, String>(customParams);
    else
      params = new HashMap<String, String>();
    params.put("Service", "");
    params.put("Request", request);
    // A null or empty version leaves out the Version key entirely.
    if (version != null && version.length() > 0)
      params.put("Version", version);
    return params;
  }
}
