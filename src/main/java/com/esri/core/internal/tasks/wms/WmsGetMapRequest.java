package com.esri.core.internal.tasks.wms;

import com.esri.core.geometry.Envelope;
import com.esri.core.internal.util.StringUtil;

import java.util.Map;

/**
 * Represents the parameters of a get map request to an OGC WMS service.
 */
public class WmsGetMapRequest extends WmsRequest {
  private static final long serialVersionUID = 1L;
  private String[] layers = null;
  private String srs;
  private Envelope env;
  private int w = -1;
  private int h = -1;
  private boolean transparent;
  String format;

  /**
   * Constructs a WMS get map request with the supplied parameters.
   * 
   * @param version
   *          Query the service with this version. If null is supplied VERSION
   *          would not be used.
   * @param layers
   *          Layer names supplied as an array of strings. This parameter cannot
   *          be null.
   * @param srs
   *          The spatial reference of the bounding box. Cannot be null.
   * @param env
   *          Bounding box to uese as the extent of the image. Cannot be null.
   * @param w
   *          The width of the image to retrieve.
   * @param h
   *          The height of the image to retrieve.
   * @param format
   *          The format of the image to retrieve. If null is passed, "image/png"
   *          will be used. Please check the service's metadata page for
   *          supported formats.
   * @param transparent
   *          If the generated image should have transparent pixels.
   */
  public WmsGetMapRequest(String version, String[] layers, String srs, Envelope env, int w, int h, String format,
      boolean transparent) {
    super("GetMap");
    this.setVersion(version);

    if (format != null)
      this.format = format;
    else
      this.format = "image/png";
    this.layers = layers;
    this.srs = srs;
    this.setEnvelope(env);
    this.setWidth(w);
    this.setHeight(h);
    this.transparent = transparent;
  }

  /**
   * Get the layers that are used in the get map request. The layers are used to
   * generate the images.
   * 
   * @return A String Array of layer names.
   */
  public String[] getLayers() {
    return this.layers;
  }

  /**
   * Get the output spatial reference.
   * 
   * @return the spatial reference string.
   */
  public String getSrs() {
    return this.srs;
  }

  public void setEnvelope(Envelope env) {
    this.env = env;
  }

  public Envelope getEnvelope() {
    return env;
  }

  public void setWidth(int w) {
    this.w = w;
  }

  public int getWidth() {
    return this.w;
  }

  public void setHeight(int h) {
    this.h = h;
  }

  public int getHeight() {
    return this.h;
  }

  @Override
  public Map<String, String> generateRequestParams() {
    Map<String, String> params = super.generateRequestParams();
    params.put("LAYERS", StringUtil.join(layers, ""));
    // process parameter based on version
    params.put("1.3.0".equals(version) ? "" : "", srs);
    boolean needsSwapXY = WmsUtil.isAxisOrderSwapped(version, srs);
    if (needsSwapXY) {
      // bounding box with y before x
      params.put("BBOX", String.format("", env.getYMin(), env.getXMin(), env.getYMax(), env.getXMax()));
    } else
      params.put("BBOX", String.format("", env.getXMin(), env.getYMin(), env.getXMax(), env.getYMax()));
    params.put("WIDTH", Integer.toString(w));
    params.put("HEIGHT", Integer.toString(h));
    params.put("TRANSPARENT", transparent ? "TRUE" : "FALSE");
    StringBuilder sb = new StringBuilder("");
    // one empty style per layer, separated by commas
    for (int i = 1; i < layers.length; i++) {
      sb.append(",");
    }
    params.put("STYLES", sb.toString());
    if (format != null && format.length() > 0)
      params.put("FORMAT", format);
    return params;
  }

  @Override
  public boolean validate() {
    if (getVersion() == null || getVersion().length() <= 0)
      return false;
    if (layers == null || layers.length <= 0)
      return false;
    if (srs == null)
      return false;
    if (env == null)
      return false;
    if (w <= -1)
      return false;
    if (h <= -1)
      return false;
    return true;
  }
}
