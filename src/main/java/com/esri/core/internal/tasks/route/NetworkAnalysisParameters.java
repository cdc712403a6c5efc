/*
 * Holds the options shared by network analysis requests and turns them into the string-valued
 * request parameters a subclass sends. Callers fill the protected fields through the setters. A
 * subclass's request builder then calls getBaseRequestParams to get an ordered map of these common
 * options and adds its own keys on top. Reference and wrapper fields are left out of the map while
 * unset, but the primitive boolean flags and the precision units are always written. The two
 * static helpers read a JSON array at the parser's current token into a Java array, for the
 * subclasses' JSON readers.
 */
package com.esri.core.internal.tasks.route;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit.EsriUnit;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.internal.util.StringUtil;
import com.esri.core.tasks.na.AttributeParameterValue;
import com.esri.core.tasks.na.NAFeatures;
import com.esri.core.tasks.na.NAOutputLine;
import com.esri.core.tasks.na.UTurnRestriction;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public abstract class NetworkAnalysisParameters extends TaskParameters {

	private static final long serialVersionUID = 1L;

	/**
	 * Each of the three barrier sets is sent as its own toJson text under its own key, and is left
	 * out of the request while null.
	 */
	protected NAFeatures pointBarriers = null;

	protected NAFeatures polylineBarriers = null;

	protected NAFeatures polygonBarriers = null;

	/**
	 * Serialized by getBaseRequestParams as a JSON array of attributeName/parameterName/value
	 * objects, with null entries skipped.
	 */
	protected AttributeParameterValue[] attributeParameterValues = null;

	/**
	 * The three barrier return flags are primitives, so they are always sent, as the text true or
	 * false.
	 */
	protected boolean returnBarriers = false;

	protected boolean returnPolylineBarriers = false;

	protected boolean returnPolygonBarriers = false;

	/**
	 * Only the numeric ID of this reference is sent, under the key outSR.
	 */
	protected SpatialReference outSpatialReference = null;

	/**
	 * Not written by getBaseRequestParams; RouteParameters sends it under its own key outputLines.
	 */
	protected NAOutputLine outputLine = null;

	/**
	 * Null and zero-length arrays are both left out of the request.
	 */
	protected String[] accumulateAttributeNames = null;

	protected String impedanceAttributeName = null;

	protected String[] restrictionAttributeNames = null;

	protected UTurnRestriction uTurnRestriction = null;

	/**
	 * A wrapper type, so null can mean that the key is not sent, which is distinct from an
	 * explicit false.
	 */
	protected Boolean useHierarchy = null;

	protected Double outputGeometryPrecision = null;

	/**
	 * Starts as UNKNOWN rather than null, because getBaseRequestParams calls toString on it
	 * without a null check, so it must stay non-null.
	 */
	protected EsriUnit outputGeometryPrecisionUnits = EsriUnit.UNKNOWN;

	protected boolean returnZ = false;

	/**
	 * @return the pointBarriers
	 */
	public NAFeatures getPointBarriers() {
		return this.pointBarriers;
	}

	/**
	 * @param pointBarriers
	 *            the pointBarriers to set
	 */
	public void setPointBarriers(NAFeatures pointBarriers) {
		this.pointBarriers = pointBarriers;
	}

	/**
	 * @return the polylineBarriers
	 */
	public NAFeatures getPolylineBarriers() {
		return this.polylineBarriers;
	}

	/**
	 * @param polylineBarriers
	 *            the polylineBarriers to set
	 */
	public void setPolylineBarriers(NAFeatures polylineBarriers) {
		this.polylineBarriers = polylineBarriers;
	}

	/**
	 * @return the polygonBarriers
	 */
	public NAFeatures getPolygonBarriers() {
		return this.polygonBarriers;
	}

	/**
	 * @param polygonBarriers
	 *            the polygonBarriers to set
	 */
	public void setPolygonBarriers(NAFeatures polygonBarriers) {
		this.polygonBarriers = polygonBarriers;
	}

	/**
	 * @return the attributeParameterValues
	 */
	public AttributeParameterValue[] getAttributeParameterValues() {
		return this.attributeParameterValues;
	}

	/**
	 * @param attributeParameterValues
	 *            the attributeParameterValues to set
	 */
	public void setAttributeParameterValues(
			AttributeParameterValue[] attributeParameterValues) {
		// The array is stored as given, not copied, so later edits to it by the caller change the
		// generated request and the subclasses' equals and hashCode results.
		this.attributeParameterValues = attributeParameterValues;
	}

	/**
	 * @return the returnBarriers
	 */
	public boolean getReturnBarriers() {
		return this.returnBarriers;
	}

	/**
	 * @param returnBarriers
	 *            the returnBarriers to set
	 */
	public void setReturnBarriers(boolean returnBarriers) {
		this.returnBarriers = returnBarriers;
	}

	/**
	 * @return the returnPolylineBarriers
	 */
	public boolean getReturnPolylineBarriers() {
		return this.returnPolylineBarriers;
	}

	/**
	 * @param returnPolylineBarriers
	 *            the returnPolylineBarriers to set
	 */
	public void setReturnPolylineBarriers(boolean returnPolylineBarriers) {
		this.returnPolylineBarriers = returnPolylineBarriers;
	}

	/**
	 * @return the returnPolygonBarriers
	 */
	public boolean getReturnPolygonBarriers() {
		return this.returnPolygonBarriers;
	}

	/**
	 * @param returnPolygonBarriers
	 *            the returnPolygonBarriers to set
	 */
	public void setReturnPolygonBarriers(boolean returnPolygonBarriers) {
		this.returnPolygonBarriers = returnPolygonBarriers;
	}

	/**
	 * @return the outSpatialReference
	 */
	public SpatialReference getOutSpatialReference() {
		return this.outSpatialReference;
	}

	/**
	 * @param outSpatialReference
	 *            the outSpatialReference to set
	 */
	public void setOutSpatialReference(SpatialReference outSpatialReference) {
		this.outSpatialReference = outSpatialReference;
	}

	/**
	 * @return the outputLine
	 */
	public NAOutputLine getOutputLine() {
		return this.outputLine;
	}

	/**
	 * @param outputLine
	 *            the outputLine to set
	 */
	public void setOutputLine(NAOutputLine outputLine) {
		this.outputLine = outputLine;
	}

	/**
	 * @return the accumulateAttributeNames
	 */
	public String[] getAccumulateAttributeNames() {
		return this.accumulateAttributeNames;
	}

	/**
	 * @param accumulateAttributeNames
	 *            the accumulateAttributeNames to set
	 */
	public void setAccumulateAttributeNames(String[] accumulateAttributeNames) {
		this.accumulateAttributeNames = accumulateAttributeNames;
	}

	/**
	 * @return the impedanceAttributeName
	 */
	public String getImpedanceAttributeName() {
		return this.impedanceAttributeName;
	}

	/**
	 * @param impedanceAttributeName
	 *            the impedanceAttributeName to set
	 */
	public void setImpedanceAttributeName(String impedanceAttributeName) {
		this.impedanceAttributeName = impedanceAttributeName;
	}

	/**
	 * @return the restrictionAttributeNames
	 */
	public String[] getRestrictionAttributeNames() {
		return this.restrictionAttributeNames;
	}

	/**
	 * @param restrictionAttributeNames
	 *            the restrictionAttributeNames to set
	 */
	public void setRestrictionAttributeNames(String[] restrictionAttributeNames) {
		this.restrictionAttributeNames = restrictionAttributeNames;
	}

	/**
	 * @return the uTurnRestriction
	 */
	public UTurnRestriction getUTurnRestriction() {
		return this.uTurnRestriction;
	}

	/**
	 * @param uTurnRestriction
	 *            the uTurnRestriction to set
	 */
	public void setUTurnRestriction(UTurnRestriction uTurnRestriction) {
		this.uTurnRestriction = uTurnRestriction;
	}

	/**
	 * @return the useHierarchy
	 */
	public Boolean getUseHierarchy() {
		return this.useHierarchy;
	}

	/**
	 * @param useHierarchy
	 *            the useHierarchy to set
	 */
	public void setUseHierarchy(Boolean useHierarchy) {
		this.useHierarchy = useHierarchy;
	}

	/**
	 * @return the outputGeometryPrecision
	 */
	public Double getOutputGeometryPrecision() {
		return this.outputGeometryPrecision;
	}

	/**
	 * @param outputGeometryPrecision
	 *            the outputGeometryPrecision to set
	 */
	public void setOutputGeometryPrecision(Double outputGeometryPrecision) {
		this.outputGeometryPrecision = outputGeometryPrecision;
	}

	/**
	 * @return the outputGeometryPrecisionUnits
	 */
	public EsriUnit getOutputGeometryPrecisionUnits() {
		return this.outputGeometryPrecisionUnits;
	}

	/**
	 * @param outputGeometryPrecisionUnits
	 *            the outputGeometryPrecisionUnits to set
	 */
	public void setOutputGeometryPrecisionUnits(
			EsriUnit outputGeometryPrecisionUnits) {
		// A null unit makes getBaseRequestParams throw a NullPointerException, because that method
		// always writes this value.
		this.outputGeometryPrecisionUnits = outputGeometryPrecisionUnits;
	}

	/**
	 * @return the returnZ
	 */
	public boolean getReturnZ() {
		return this.returnZ;
	}

	/**
	 * @param returnZ
	 *            the returnZ to set
	 */
	public void setReturnZ(boolean returnZ) {
		this.returnZ = returnZ;
	}

	/**
	 * Accepts any state; the checks a request needs, such as the stop checks in RouteParameters,
	 * run only when the request parameters are generated.
	 */
	@Override
	public boolean validate() {
		return true;
	}

	/**
	 * Builds the parameters common to all network analyses in a LinkedHashMap, so the keys come
	 * out in insertion order. Every value is already a string, and structured values are given as
	 * JSON text. A subclass calls this first and then puts its own keys; any key it reuses
	 * replaces the value written here.
	 */
	protected Map<String, String> getBaseRequestParams() throws Exception {

		Map<String, String> parameters = new LinkedHashMap<String, String>();

		if (pointBarriers != null) {

			parameters.put("barriers", pointBarriers.toJson());
		}

		if (polylineBarriers != null) {

			parameters.put("polylineBarriers", polylineBarriers.toJson());
		}

		if (polygonBarriers != null) {

			parameters.put("polygonBarriers", polygonBarriers.toJson());
		}

		if (attributeParameterValues != null) {
			// Writes into an in-memory buffer. An empty array still yields the text [] and the key
			// is still sent.
			StringWriter writer = new StringWriter();
			JsonGenerator generator = JsonUtil.createGenerator(writer);
			generator.writeStartArray();
			for (AttributeParameterValue value : this.attributeParameterValues) {
				if (value != null) {
					generator.writeStartObject();
					// For one value with attribute A, parameter P and value V, this writes
					// {"attributeName":"A","parameterName":"P","value":"V"} inside the array.
					generator.writeStringField("attributeName",
							value.getAttributeName());
					generator.writeStringField("parameterName",
							value.getParameterName());
					generator.writeStringField("value", value.getValue());
					generator.writeEndObject();
				}
			}
			generator.writeEndArray();
			// Closing flushes the generator, so the buffer holds the complete array before it is
			// read on the next line.
			generator.close();
			parameters.put("attributeParameterValues", writer.toString());
		}

		parameters.put("returnBarriers", Boolean.toString(returnBarriers));
		parameters.put("returnPolylineBarriers",
				Boolean.toString(returnPolylineBarriers));
		parameters.put("returnPolygonBarriers",
				Boolean.toString(returnPolygonBarriers));

		if (outSpatialReference != null) {

			parameters.put("outSR",
					Integer.toString(outSpatialReference.getID()));
		}

		// The names are combined into one string by StringUtil.join; an empty array is skipped
		// just as null is.
		if (accumulateAttributeNames != null
				&& accumulateAttributeNames.length > 0) {

			parameters.put("accumulateAttributeNames",
					StringUtil.join(accumulateAttributeNames, ""));
		}

		// An empty name is treated like null and is not sent.
		if (impedanceAttributeName != null && impedanceAttributeName.length() > 0) {

			parameters.put("impedanceAttributeName", impedanceAttributeName);
		}

		if (restrictionAttributeNames != null && restrictionAttributeNames.length > 0) {

			parameters.put("restrictionAttributeNames",
					StringUtil.join(restrictionAttributeNames, ""));
		}

		// Enum values are sent as their toString text.
		if (uTurnRestriction != null) {

			parameters.put("restrictUTurns", uTurnRestriction.toString());
		}

		if (useHierarchy != null) {

			parameters.put("useHierarchy", useHierarchy.toString());
		}

		if (outputGeometryPrecision != null) {

			parameters.put("outputGeometryPrecision",
					outputGeometryPrecision.toString());
		}

		// Always written, with the text of UNKNOWN when the caller never set a unit.
		parameters.put("outputGeometryPrecisionUnits",
				outputGeometryPrecisionUnits.toString());

		parameters.put("returnZ", Boolean.toString(returnZ));

		return parameters;
	}

	/**
	 * Starts with the parser on the array's START_ARRAY and collects the text of each token up to
	 * the matching END_ARRAY. If the current token is not START_ARRAY, nothing is consumed and
	 * null is returned. An empty array also gives null, so callers cannot tell the two cases
	 * apart. Example: ["a","b"] gives {"a","b"} and leaves the parser on END_ARRAY.
	 */
	public static String[] parseStringArray(JsonParser parser) throws Exception {

		ArrayList<String> array = new ArrayList<String>();

		if (parser.getCurrentToken() == JsonToken.START_ARRAY) {

			while (true) {
				JsonToken token = parser.nextToken();
				if (token == JsonToken.END_ARRAY) {
					break;
				} else {
					array.add(parser.getText());
				}
			}
		}

		return array.isEmpty() ? null : array.toArray(new String[array.size()]);
	}

	/**
	 * Works like parseStringArray but reads each element with getDoubleValue, so the elements are
	 * expected to be numbers. Example: [1, 2.5] gives {1.0, 2.5}, and [] gives null.
	 */
	public static Double[] parseDoubleArray(JsonParser parser) throws Exception {

		ArrayList<Double> array = new ArrayList<Double>();

		if (parser.getCurrentToken() == JsonToken.START_ARRAY) {

			while (true) {
				JsonToken token = parser.nextToken();
				if (token == JsonToken.END_ARRAY) {
					break;
				} else {
					array.add(parser.getDoubleValue());
				}
			}
		}

		return array.isEmpty() ? null : array.toArray(new Double[array.size()]);
	}
}
