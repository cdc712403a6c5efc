/*
 * Holds the settings of a query against an ArcGIS service layer and turns them into either a flat
 * map of request parameters (generateRequestParams) or a JSON text (toJson). Callers fill the
 * fields through setters, some of them chainable, or through fromParameters, which copies part of
 * a public QueryParameters. Nothing is checked when a value is set, and validate accepts any
 * state. Both serializers read the same fields but differ in which ones they emit and when. A
 * field added here must therefore be handled in each serializer, and in equals and hashCode. The
 * deprecated legacy accessors convert between the legacy order and statistics types and the
 * current ones on every call.
 */
package com.esri.core.internal.tasks.ags.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.internal.util.GeometryTypeNames;
import com.esri.core.internal.util.StringUtil;
import com.esri.core.map.DynamicLayerInfo;
import com.esri.core.map.TimeExtent;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.ags.query.OrderByFields;
import com.esri.core.tasks.query.Order;
import com.esri.core.tasks.query.OutStatistics;
import com.esri.core.tasks.query.QueryParameters;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Query request parameters for Arcgis service.
 *
 */

public class QueryTaskParams extends TaskParameters {
	private static final long serialVersionUID = 1L;

	protected String where;
	String text;
	protected Geometry geometry;

	SpatialRelationship spatialRelationship;

	SpatialReference outSpatialReference;

	protected SpatialReference inSpatialReference;
	protected String[] outFields;
	protected long[] objectIds;

	/**
	 * Maps a field name to its sort order. A null order emits just the field name, and the map's
	 * iteration order becomes the order of the sort clause.
	 */
	protected Map<String, Order> orderByFields;
	String[] groupByFields;
	OutStatistics[] outStatistics;

	/**
	 * The two flags are sent differently: generateRequestParams always writes both, while toJson
	 * writes returnGeometry only when false and returnIdsOnly only when true.
	 */
	protected boolean returnGeometry = true;
	protected boolean returnIdsOnly = false;

	/**
	 * When set, it becomes the first request parameter, "layer". Only generateRequestParams sends
	 * it.
	 */
	DynamicLayerInfo dynamicLayerInfo;

	/**
	 * Allowable difference between the original and simplified (generalized)
	 * geometry, in units of the output references.
	 */
	double maxAllowableOffset = 0.0;

	/**
	 * Max record count returned.
	 */
	protected int maxFeatures = -1;

	/**
	 * returnZ and returnM are always sent by generateRequestParams and never written by toJson.
	 */
	boolean returnZ = false;
	boolean returnM = false;
	/**
	 * Takes no part in equals or hashCode, so two instances that differ only here are equal and
	 * hash alike.
	 */
	String gdbVersion = null;

	/**
	 * @return the maxFeatures
	 */
	public int getMaxFeatures() {
		return maxFeatures;
	}

	/**
	 * @param maxFeatures
	 *            the maxFeatures to set
	 */
	public void setMaxFeatures(int maxFeatures) {
		this.maxFeatures = maxFeatures;
	}

	public DynamicLayerInfo getDynamicLayerInfo() {
		return dynamicLayerInfo;
	}

	public void setDynamicLayerInfo(DynamicLayerInfo dynamicLayerInfo) {
		this.dynamicLayerInfo = dynamicLayerInfo;
	}

	public boolean hasDynamicLayerInfo() {
		return dynamicLayerInfo != null;
	}

	/**
	 * @return the objectIds
	 */
	public long[] getObjectIds() {
		return objectIds;
	}

	/**
	 * @param objectIds
	 *            the objectIds to set
	 */
	public void setObjectIds(long[] objectIds) {
		this.objectIds = objectIds;
	}

	public String getWhere() {
		return where;
	}

	public QueryTaskParams setWhere(String where) {
		this.where = where;
		return this;
	}

	public String getText() {
		return text;
	}

	public QueryTaskParams setText(String text) {
		this.text = text;
		return this;
	}

	/**
	 * @return the maxAllowableOffset
	 */
	public double getMaxAllowableOffset() {
		return maxAllowableOffset;
	}

	/**
	 * Sets the maximum allowable offset used for generalizing geometries
	 * returned by the query operation. The maximum allowable offset is in the
	 * units of the output spatial reference.
	 * 
	 * @param maxAllowableOffset
	 *            maximum allowable offset in the units of the output spatial
	 *            reference.
	 */
	public void setMaxAllowableOffset(double maxAllowableOffset) {
		this.maxAllowableOffset = maxAllowableOffset;
	}

	/**
	 * Get the spatial relationship specified in the query.
	 * 
	 * @return The spatial relationship or null if no spatial relationship has
	 *         been set.
	 */
	public SpatialRelationship getSpatialRelationship() {
		return spatialRelationship;
	}

	/**
	 * 
	 * @param spatialRelationship
	 *            -- The spatial relationship for the query that specifies how
	 *            the Geometry involved separate or intersect in space.
	 * @return this instance for chained calls.
	 */
	public QueryTaskParams setSpatialRelationship(
			SpatialRelationship spatialRelationship) {
		this.spatialRelationship = spatialRelationship;
		return this;
	}

	/**
	 * @return the outSpatialReference
	 */
	public SpatialReference getOutSpatialReference() {
		return outSpatialReference;
	}

	/**
	 * sets the spatial reference of the returned geometry
	 * 
	 * @param outSpatialReference
	 * @return
	 */
	public QueryTaskParams setOutSpatialReference(
			SpatialReference outSpatialReference) {
		this.outSpatialReference = outSpatialReference;
		return this;
	}

	public boolean isReturnGeometry() {
		return returnGeometry;
	}

	public QueryTaskParams setReturnGeometry(boolean returnGeometry) {
		this.returnGeometry = returnGeometry;
		return this;
	}

	public boolean isReturnIdsOnly() {
		return returnIdsOnly;
	}

	public QueryTaskParams setReturnIdsOnly(boolean returnIds) {
		this.returnIdsOnly = returnIds;
		return this;
	}

	public String[] getOutFields() {
		return outFields;
	}

	public QueryTaskParams setOutFields(String[] outFields) {
		this.outFields = outFields;
		return this;
	}

	public SpatialReference getInSpatialReference() {
		return inSpatialReference;
	}

	public void setInSpatialReference(SpatialReference inSpatialReference) {
		this.inSpatialReference = inSpatialReference;
	}

	/**
	 * Sent, through its toString, only by generateRequestParams.
	 */
	TimeExtent time;

	/**
	 * @return the time
	 */
	public TimeExtent getTime() {
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(TimeExtent time) {
		this.time = time;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.esri.core.internal.tasks.TaskParameters#
	 * generateRequestParams()
	 */
	@Override
	public Map<String, String> generateRequestParams() {
		// A LinkedHashMap keeps entries in the order they are added, so the request lists
		// parameters in the order of the steps below.
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (hasDynamicLayerInfo()) {
			// If the dynamic layer cannot be serialized, the error is printed and "layer" is left
			// out; the rest of the request is still built.
			try {
				String dynamicLayerJsonStr = dynamicLayerInfo.toJson();
				params.put("layer", dynamicLayerJsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// text and where are sent only when StringUtil.isEmpty does not report them as empty.
		if (!StringUtil.isEmpty(text)) {
			params.put("text", text);
		}
		if (!StringUtil.isEmpty(where)) {
			params.put("where", where);
		}
		// The geometry, its type and the spatial relationship are written together. Any exception
		// inside the try is only printed, and it drops the parameters of this block not yet added.
		if (geometry != null) {
			String geometryStr;
			String geometryTypeStr;
			try {
				geometryStr = GeometryEngine.geometryToJson(null, geometry);
				params.put("geometry", geometryStr);
				String inSRString = "";
				if (inSpatialReference != null) {
					// An input spatial reference with a positive ID is written as that number;
					// otherwise it is written as the JSON form of its text.
					if (inSpatialReference.getID() > 0)
						inSRString = Integer.toString(inSpatialReference
								.getID());
					else
						inSRString = spatialReferenceToJson(inSpatialReference);
					params.put("", inSRString);
				}
				geometryTypeStr = GeometryTypeNames
						.getName(geometry.getType());
				params.put("geometryType", geometryTypeStr);
				SpatialRelationship spatialRelationship = this.spatialRelationship;
				// With no relationship set, the request defaults to INTERSECTS, the same default
				// that toJson uses.
				if (spatialRelationship == null)
					spatialRelationship = SpatialRelationship.INTERSECTS;
				params.put("spatialRel",
						spatialRelationship.getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (outSpatialReference != null) {
			String outSRStr = "";
			// A positive ID is sent as the bare number, so an ID of 4326 gives "4326". An ID of
			// zero or below falls back to the JSON text form from spatialReferenceToJson.
			if (outSpatialReference.getID() > 0)
				outSRStr = Integer.toString(outSpatialReference.getID());
			else
				outSRStr = spatialReferenceToJson(outSpatialReference);
			params.put("outSR", outSRStr);
		}

		// The default of 0.0, or any negative value, omits the parameter, so no generalization is
		// requested.
		if (maxAllowableOffset > 0)
			params.put("maxAllowableOffset",
					Double.toString(maxAllowableOffset));

		// Both flags are always sent, even at their defaults of true and false.
		params.put("returnGeometry",
				Boolean.toString(returnGeometry));
		params.put("returnIdsOnly",
				Boolean.toString(returnIdsOnly));

		// Arrays are flattened with StringUtil.join. The parameter is left out when
		// StringUtil.isEmpty reports the array as empty.
		if (!StringUtil.isEmpty(outFields)) {
			String outFiledsClause = StringUtil.join(outFields, "");
			params.put("outFields", outFiledsClause);
		}

		if (!StringUtil.isEmpty(objectIds)) {
			String objectIdsClause = StringUtil.join(objectIds, "");
			params.put("objectIds", objectIdsClause);
		}

		if (time != null) {
			String timeStr = time.toString();
			params.put("time", timeStr);
		}

		// Builds the sort clause. Keys that StringUtil.isEmpty reports as empty are skipped,
		// commas go only between kept fields, and a non-null order adds a space and its lowercased
		// text. For example, keys NAME, an empty key and POP, all with null orders, give NAME,POP.
		if (orderByFields != null && !orderByFields.isEmpty()) {
			String orderByFieldsClause;
			boolean first = true;
			StringBuilder orderBuffer = new StringBuilder();
			for (String field : orderByFields.keySet()) {
				if (StringUtil.isEmpty(field))
					continue;
				if (first)
					first = false;
				else
					orderBuffer.append(',');
				orderBuffer.append(field);
				Order order = orderByFields.get(field);
				if (order != null) {
					orderBuffer.append(' ').append(
							order.toString().toLowerCase());
				}
			}

			// If every key was skipped, the buffer is empty and no orderByFields parameter is
			// sent.
			if (orderBuffer.length() > 0) {
				orderByFieldsClause = orderBuffer.toString();

				params.put("orderByFields",
						orderByFieldsClause);
			}
		}

		if (!StringUtil.isEmpty(groupByFields)) {
			String groupByFiledsClause = StringUtil.join(
					groupByFields, "");
			params.put("groupByFieldsForStatistics",
					groupByFiledsClause);
		}

		// Null entries, and entries whose isEmpty is true, are skipped. If every entry is skipped
		// the parameter is still sent, with the value [].
		if (!StringUtil.isEmpty(outStatistics)) {
			StringBuilder builder = new StringBuilder();
			builder.append('[');
			boolean first = true;
			for (OutStatistics stat : outStatistics) {
				if (stat == null || stat.isEmpty())
					continue;
				if (first)
					first = false;
				else
					builder.append(',');
				builder.append(stat.toJson());
			}
			String outStatisticsClause = builder.append(']').toString();

			params.put("outStatistics", outStatisticsClause);
		}

		params.put("returnZ", Boolean.toString(returnZ));
		params.put("returnM", Boolean.toString(returnM));

		// Only null leaves gdbVersion out; an empty string is still sent.
		if (gdbVersion != null)
			params.put("gdbVersion", gdbVersion);

		// -1 is the unset marker; any other value, including 0, is sent.
		if (maxFeatures != -1)
			params.put("maxFeatures",
					Integer.toString(maxFeatures));

		return params;

	}

	/**
	 * Web Query JSON format.
	 */
	public String toJson() {
		// The text starts with "{" and every member is prefixed with a comma; the leading comma is
		// removed at the end.
		StringBuilder retval = new StringBuilder();
		retval.append("{");

		if (!StringUtil.isEmpty(where)) {
			retval.append(",\"where\":\"" + where + "\"");
		}

		// As in generateRequestParams, an exception here is printed, and the geometry members not
		// yet written are dropped.
		if (geometry != null) {
			String geometryStr;
			String geometryTypeStr;
			try {
				geometryStr = GeometryEngine.geometryToJson(null, geometry);
				retval.append(",\"geometry\":" + geometryStr);
				if (inSpatialReference != null)
					retval.append(""
							+ inSpatialReference.getID());
				geometryTypeStr = GeometryTypeNames.getName(geometry
						.getType());
				retval.append(",\"geometryType\":\"" + geometryTypeStr + "\"");
				SpatialRelationship spatialRelationship = this.spatialRelationship;
				if (spatialRelationship == null)
					spatialRelationship = SpatialRelationship.INTERSECTS;
				String spatialRelationshipStr = spatialRelationship.getValue();
				retval.append(",\"spatialRel\":\"" + spatialRelationshipStr
						+ "\"");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The same choice as for the outSR parameter: a positive ID is written as a number,
		// otherwise the JSON form is used.
		if (outSpatialReference != null) {
			retval.append(",\"outSR\":"
					+ (outSpatialReference.getID() > 0 ? Integer.toString(outSpatialReference.getID())
							: spatialReferenceToJson(outSpatialReference)));
		}

		// Only non-default flags are written, so an object with default flags emits neither
		// member.
		if (!returnGeometry)
			retval.append(",\"returnGeometry\":false");
		if (returnIdsOnly)
			retval.append(",\"returnIdsOnly\":true");

		if (maxFeatures != -1)
			retval.append(",\"maxFeatures\":" + maxFeatures);

		if (!StringUtil.isEmpty(outFields)) {
			String outFiledsClause = StringUtil.join(outFields, "");
			retval.append(",\"outFields\":\"" + outFiledsClause + "\"");
		}

		if (!StringUtil.isEmpty(objectIds)) {
			String objectIdsClause = StringUtil.join(objectIds, "");
			retval.append(",\"objectIds\":\"" + objectIdsClause + "\"");
		}

		// The clause is built the same way as in generateRequestParams, so skipped keys and
		// lowercased orders behave identically.
		if (orderByFields != null && !orderByFields.isEmpty()) {
			String orderByFieldsClause;
			boolean first = true;
			StringBuilder orderBuffer = new StringBuilder();
			for (String field : orderByFields.keySet()) {
				if (StringUtil.isEmpty(field))
					continue;
				if (first)
					first = false;
				else
					orderBuffer.append(',');
				orderBuffer.append(field);
				Order order = orderByFields.get(field);
				if (order != null) {
					orderBuffer.append(' ').append(
							order.toString().toLowerCase());
				}
			}

			if (orderBuffer.length() > 0) {
				orderByFieldsClause = orderBuffer.toString();
				retval.append(",\"orderByFields\":" + "\"" + orderByFieldsClause
						+ "\"");
			}
		}

		if (!StringUtil.isEmpty(groupByFields)) {
			String groupByFiledsClause = StringUtil.join(
					groupByFields, "");
			retval.append(",\"groupByFieldsForStatistics\":\""
					+ groupByFiledsClause + "\"");
		}

		if (!StringUtil.isEmpty(outStatistics)) {
			StringBuilder builder = new StringBuilder();
			builder.append('[');
			boolean first = true;
			for (OutStatistics stat : outStatistics) {
				if (stat == null || stat.isEmpty())
					continue;
				if (first)
					first = false;
				else
					builder.append(',');
				builder.append(stat.toJson());
			}
			String outStatisticsClause = builder.append(']').toString();

			retval.append(",\"outStatistics\":" + outStatisticsClause);
		}

		retval.append("}");
		// For example, with only where set to a, the text is {,"where":"a"} and deleting index 1
		// gives {"where":"a"}. With nothing set it is {}, of length 2, and stays unchanged.
		if (retval.length() > 2) {
			retval.delete(1, 2);
		}
		return retval.toString();
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public Map<String, Order> getOrderByFields() {
		return orderByFields;
	}

	@Deprecated
	public Map<String, OrderByFields> getLegacyOrderByFields() {
		// Builds a new map on every call, so edits to the returned map do not reach this object.
		return this.toLegacyOrderByFields(orderByFields);
	}

	public void setOrderByFields(Map<String, Order> orderByFields) {
		this.orderByFields = orderByFields;
	}

	@Deprecated
	public void setLegacyOrderByFields(Map<String, OrderByFields> orderByFields) {
		// Replaces the orders with a converted copy. The HashMap built there fixes no particular
		// field order for the sort clause.
		this.orderByFields = this.toOrderMap(orderByFields);
	}

	public String[] getGroupByFields() {
		return groupByFields;
	}

	public void setGroupByFields(String[] groupByFields) {
		this.groupByFields = groupByFields;
	}

	public OutStatistics[] getOutStatistics() {
		return outStatistics;
	}

	public void setOutStatistics(OutStatistics[] outStatistics) {
		this.outStatistics = outStatistics;
	}

	@Deprecated
	public void setLegacyOutStatistics(
			com.esri.core.tasks.ags.query.OutStatistics[] outStatistics) {
		// Each legacy statistic is converted into the current type and kept in the same position.
		this.outStatistics = this.toOutStatistics(outStatistics);
	}

	/**
	 * @return the returnZ
	 */
	public boolean isReturnZ() {
		return returnZ;
	}

	/**
	 * @param returnZ
	 *            the returnZ to set
	 */
	public void setReturnZ(boolean returnZ) {
		this.returnZ = returnZ;
	}

	/**
	 * @return the returnM
	 */
	public boolean isReturnM() {
		return returnM;
	}

	/**
	 * @param returnM
	 *            the returnM to set
	 */
	public void setReturnM(boolean returnM) {
		this.returnM = returnM;
	}

	/**
	 * @return the gdbVersion
	 */
	public String getGdbVersion() {
		return gdbVersion;
	}

	/**
	 * @param gdbVersion
	 *            the gdbVersion to set
	 */
	public void setGdbVersion(String gdbVersion) {
		this.gdbVersion = gdbVersion;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.esri.core.internal.tasks.TaskParameters#validate()
	 */
	@Override
	public boolean validate() {
		// Any combination of fields is accepted.
		return true;
	}

	/**
	 * Copies the given SpatialReference, with exception handling.
	 * 
	 * @param sr
	 *            the SpatialReference (can be null)
	 * @return a copy of the given SpatialReference.
	 */
	final static SpatialReference copyOf(SpatialReference sr) {
		// A null input gives null. A non-negative ID yields a fresh reference built from that ID.
		// A negative ID with no text returns the same instance. Otherwise a reference is created
		// from the text; if that throws, the error is printed and null is returned.
		SpatialReference ret = null;
		if (sr != null) {
			if (sr.getID() >= 0) {
				ret = SpatialReference.create(sr.getID());
			} else if (sr.getText() == null) {
				ret = sr;
			} else {
				try {
					ret = SpatialReference.create(sr.getText());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * Creates a new instance from the given parameters.
	 * 
	 * @param params
	 *            the QueryParameters to copy from.
	 */
	public static QueryTaskParams fromParameters(QueryParameters params) {
		// A null input gives null rather than an empty instance.
		if (params == null)
			return null;

		// Copies only where, text, geometry, the relationship, both spatial references, the return
		// flags, outFields, objectIds and the offset. Time, ordering, grouping, statistics,
		// maxFeatures, returnZ, returnM, gdbVersion and the dynamic layer keep their defaults. The
		// setters store the references they are given.
		QueryTaskParams ret = new QueryTaskParams();
		ret.setWhere(params.getWhere());
		ret.setText(params.getText());
		ret.setGeometry(params.getGeometry());
		ret.setSpatialRelationship(params.getSpatialRelationship());
		ret.setInSpatialReference(params.getInSpatialReference());
		ret.setOutSpatialReference(params.getOutSpatialReference());
		ret.setReturnGeometry(params.isReturnGeometry());
		ret.setOutFields(params.getOutFields());
		ret.setObjectIds(params.getObjectIds());
		ret.setReturnIdsOnly(params.isReturnIdsOnly());
		ret.setMaxAllowableOffset(params.getMaxAllowableOffset());
		return ret;
	}

	@Override
	public int hashCode() {
		// The usual 31-multiplier hash over the fields that equals compares. Arrays hash by
		// content, and booleans use the 1231/1237 values that Boolean.hashCode uses.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((time == null) ? 0 : time.hashCode());
		result = prime
				* result
				+ ((dynamicLayerInfo == null) ? 0 : dynamicLayerInfo.hashCode());
		result = prime * result
				+ ((geometry == null) ? 0 : geometry.hashCode());
		result = prime * result + Arrays.hashCode(groupByFields);
		result = prime
				* result
				+ ((inSpatialReference == null) ? 0 : inSpatialReference
						.hashCode());
		long temp;
		// The offset is hashed by its bit pattern, matching the doubleToLongBits comparison in
		// equals.
		temp = Double.doubleToLongBits(maxAllowableOffset);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + maxFeatures;
		result = prime * result + Arrays.hashCode(objectIds);
		result = prime * result
				+ ((orderByFields == null) ? 0 : orderByFields.hashCode());
		result = prime * result + Arrays.hashCode(outFields);
		result = prime
				* result
				+ ((outSpatialReference == null) ? 0 : outSpatialReference
						.hashCode());
		result = prime * result + Arrays.hashCode(outStatistics);
		result = prime * result + (returnGeometry ? 1231 : 1237);
		result = prime * result + (returnIdsOnly ? 1231 : 1237);
		result = prime
				* result
				+ ((spatialRelationship == null) ? 0 : spatialRelationship
						.hashCode());
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		result = prime * result + ((where == null) ? 0 : where.hashCode());
		result = prime * result + (returnZ ? 1231 : 1237);
		result = prime * result + (returnM ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance never equals a QueryTaskParams.
		if (getClass() != obj.getClass())
			return false;
		QueryTaskParams other = (QueryTaskParams) obj;
		if (time == null) {
			if (other.time != null)
				return false;
		} else if (!time.equals(other.time))
			return false;
		if (dynamicLayerInfo == null) {
			if (other.dynamicLayerInfo != null)
				return false;
		} else if (!dynamicLayerInfo.equals(other.dynamicLayerInfo))
			return false;
		if (geometry == null) {
			if (other.geometry != null)
				return false;
		} else if (!geometry.equals(other.geometry))
			return false;
		if (!Arrays.equals(groupByFields, other.groupByFields))
			return false;
		if (inSpatialReference == null) {
			if (other.inSpatialReference != null)
				return false;
		} else if (!inSpatialReference.equals(other.inSpatialReference))
			return false;
		// Comparing bit patterns makes NaN equal to NaN and makes 0.0 differ from -0.0, consistent
		// with hashCode.
		if (Double.doubleToLongBits(maxAllowableOffset) != Double
				.doubleToLongBits(other.maxAllowableOffset))
			return false;
		if (maxFeatures != other.maxFeatures)
			return false;
		if (!Arrays.equals(objectIds, other.objectIds))
			return false;
		if (orderByFields == null) {
			if (other.orderByFields != null)
				return false;
		} else if (!orderByFields.equals(other.orderByFields))
			return false;
		if (!Arrays.equals(outFields, other.outFields))
			return false;
		if (outSpatialReference == null) {
			if (other.outSpatialReference != null)
				return false;
		} else if (!outSpatialReference.equals(other.outSpatialReference))
			return false;
		if (!Arrays.equals(outStatistics, other.outStatistics))
			return false;
		if (returnGeometry != other.returnGeometry)
			return false;
		if (returnIdsOnly != other.returnIdsOnly)
			return false;
		// spatialRelationship is compared by reference, not with equals.
		if (spatialRelationship != other.spatialRelationship)
			return false;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		if (where == null) {
			if (other.where != null)
				return false;
		} else if (!where.equals(other.where))
			return false;
		if (isReturnZ() != other.returnZ)
			return false;
		if (isReturnM() != other.returnM)
			return false;
		return true;
	}

	/**
	 * A null map gives null. Any legacy value other than ASC, null included, becomes DESC.
	 */
	private Map<String, Order> toOrderMap(Map<String, OrderByFields> legacyOrderByFields) {
		if (legacyOrderByFields == null)
			return null;

		Map<String, Order> result = new HashMap<String, Order>();
		for (Map.Entry<String, OrderByFields> e : legacyOrderByFields.entrySet()) {
			Order order = e.getValue() == OrderByFields.ASC ? Order.ASC
					: Order.DESC;
			result.put(e.getKey(), order);
		}

		return result;
	}

	/**
	 * The mirror of toOrderMap: any value other than Order.ASC, null included, becomes DESC.
	 */
	private Map<String, OrderByFields> toLegacyOrderByFields(
			Map<String, Order> orderByFields) {
		if (orderByFields == null)
			return null;

		Map<String, OrderByFields> result = new HashMap<String, OrderByFields>();
		for (Map.Entry<String, Order> e : orderByFields.entrySet()) {
			OrderByFields order = e.getValue() == Order.ASC ? OrderByFields.ASC
					: OrderByFields.DESC;
			result.put(e.getKey(), order);
		}

		return result;
	}

	private OutStatistics[] toOutStatistics(
			com.esri.core.tasks.ags.query.OutStatistics[] legacyOutStatistics) {

		if (legacyOutStatistics == null)
			return null;

		// The result has the same length as the input and keeps its order.
		OutStatistics[] result = new OutStatistics[legacyOutStatistics.length];
		int index = 0;
		for (com.esri.core.tasks.ags.query.OutStatistics os : legacyOutStatistics) {
			OutStatistics outs = new OutStatistics(
					toStatisticsType(os.getType()), os.getOnStatisticField(),
					os.getOutStatisticFieldName());

			result[index++] = outs;
		}

		return result;
	}

	private OutStatistics.Type toStatisticsType(
			com.esri.core.tasks.ags.query.OutStatistics.Type type) {
		// Maps each legacy type to the current constant of the same name. A null type, or a
		// constant with no match, gives null.
		if (type == null)
			return null;

		OutStatistics.Type result = null;
		switch (type) {
		case AVG:
			result = OutStatistics.Type.AVG;
			break;
		case COUNT:
			result = OutStatistics.Type.COUNT;
			break;
		case MAX:
			result = OutStatistics.Type.MAX;
			break;
		case MIN:
			result = OutStatistics.Type.MIN;
			break;
		case STDDEV:
			result = OutStatistics.Type.STDDEV;
			break;
		case SUM:
			result = OutStatistics.Type.SUM;
			break;
		case VAR:
			result = OutStatistics.Type.VAR;
			break;
		default:
			break;
		}

		return result;
	}

	private String spatialReferenceToJson(SpatialReference spatialReference) {
		// Wraps the reference's text in a one-member JSON object. In org.json, putting a null
		// value removes the key, so a reference with no text gives {}. A JSONException is printed,
		// and the object built so far is returned.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("", spatialReference.getText());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}
}
