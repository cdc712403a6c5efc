/*
 * Fetches a WMS GetMap image as raw bytes. The constructor rejects null or invalid request
 * parameters, then splits any query string off the service URL into extra parameters.
 * fetchMapImage, which execute calls, lays those extras over the request's own parameters and
 * sends the result to the base URL through RequestHandler.
 */
package com.esri.core.internal.tasks.wms;

import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the task of getting map images from an OGC WMS service.
 */
public class WmsGetMapTask extends ServiceTask<byte[]> {
  private static final long serialVersionUID = 1L;
  private String baseUrl = null;
  private Map<String, String> extraParams = null;

  @Override
  public Object execute() throws Exception {
    return fetchMapImage();
  }

  public WmsGetMapTask(WmsGetMapRequest actionInput, String url, UserCredentials serviceCredentials,
      TaskListener<byte[]> listener) {
    super(actionInput, url, serviceCredentials, listener);
    if (actionInput == null) {
      throw new EsriServiceException("The WMS get map task requires input parameters");
    }
    if (actionInput.validate() == false) {
      throw new EsriServiceException(
          "At least one parameter is missing or incorrect. The parameter might be version number, layer names, spatial reference, "
              + "bounds, width or height. ");
    }
    // process extra paramters from the query string of the service URL
    if (serviceURL.contains("?")) {
      // Example: "svc?map=a&x" gives baseUrl "svc" and extras {map=a, x=""}.
      String parts[] = serviceURL.split("\\?");
      baseUrl = parts[0];
      // For "svc?" the split drops the trailing empty string, so length is 1 and no extras are
      // made. With two or more '?' the extras are skipped, but baseUrl is still set.
      if (parts.length == 2) {
        String params[] = parts[1].split("&");
        extraParams = new HashMap<String, String>();
        for (int i = 0; i < params.length; i++) {
          // A limit of 2 keeps any later '=' inside the value.
          String param[] = params[i].split("=", 2);
          extraParams.put(param[0], param.length == 1 ? "" : param[1]);
        }
      }
    }
  }

  public WmsGetMapTask(WmsGetMapRequest actionInput, String url, UserCredentials serviceCredentials) {
    this(actionInput, url, serviceCredentials, null);
  }

  public byte[] fetchMapImage() throws Exception {
    // Get the request parameters
    Map<String, String> params = actionInput.generateRequestParams();
    if (extraParams != null)
      params.putAll(extraParams);
    // When the URL had no '?', baseUrl stays null and the full URL is used as it is.
    String serviceUrl = baseUrl != null ? baseUrl : serviceURL;
    byte[] bytes = RequestHandler.requestBytes(serviceUrl, params, getServiceCredentials());
    return bytes;
  }
}
