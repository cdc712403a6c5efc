/*
 * Describes a routing request: on top of the shared network analysis options, it holds the stops
 * and the route and directions options. generateRequestParams starts from the base class map,
 * rejects stops that hasValidStops does not accept, and then adds the route keys, so a caller must
 * set valid stops before asking for parameters. fromJson fills an instance from a JSON object,
 * reading only some of the fields, under key names that partly differ from the request keys.
 * equals and hashCode cover every field of both classes.
 */
package com.esri.core.internal.tasks.route;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.map.Graphic;
import com.esri.core.tasks.na.AttributeParameterValue;
import com.esri.core.tasks.na.DirectionsLengthUnit;
import com.esri.core.tasks.na.DirectionsOutputType;
import com.esri.core.tasks.na.NAFeatures;
import com.esri.core.tasks.na.NAFeaturesAsFeature;
import com.esri.core.tasks.na.NAFeaturesAsLayer;
import com.esri.core.tasks.na.NAOutputLine;
import com.esri.core.tasks.na.UTurnRestriction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RouteParameters extends NetworkAnalysisParameters {

	private static final long serialVersionUID = 1L;

	/**
	 * Required for a request: generateRequestParams throws when this is null or when hasValidStops
	 * rejects it.
	 */
	private NAFeatures stops = null;

	/**
	 * Defaults to true, as returnRoutes does, while returnStops defaults to false; all three are
	 * always sent.
	 */
	private boolean returnDirections = true;

	private boolean returnRoutes = true;

	private boolean returnStops = false;

	/**
	 * These Boolean wrappers stay null until set, and a null one is left out of the request.
	 */
	private Boolean ignoreInvalidLocations = null;

	private Boolean findBestSequence = null;

	private Boolean preserveFirstStop = null;

	private Boolean preserveLastStop = null;

	private Boolean useTimeWindows = null;

	/**
	 * Sent as the decimal text of the Long; fromJson reads it only from an integer JSON token.
	 */
	private Long startTime = null;

	private String directionsLanguage = null;

	/**
	 * Defaults to STANDARD and is always sent, so setting it to null makes generateRequestParams
	 * throw at its toString call.
	 */
	private DirectionsOutputType directionsOutputType = DirectionsOutputType.STANDARD;

	private String directionsStyleName = null;

	/**
	 * Null means the directionsLengthUnits key is not sent.
	 */
	private DirectionsLengthUnit directionsLengthUnits = null;

	private String directionsTimeAttributeName = null;

	/**
	 * @return the stops
	 */
	public NAFeatures getStops() {
		return this.stops;
	}

	/**
	 * @param stops
	 *            the stops to set
	 */
	public void setStops(NAFeatures stops) {
		// Stores the object as it is; its validity is checked only later, when the request
		// parameters are generated.
		this.stops = stops;
	}

	/**
	 * @return the returnDirections
	 */
	public boolean getReturnDirections() {
		return this.returnDirections;
	}

	/**
	 * @param returnDirections
	 *            the returnDirections to set
	 */
	public void setReturnDirections(boolean returnDirections) {
		this.returnDirections = returnDirections;
	}

	/**
	 * @return the returnRoutes
	 */
	public boolean getReturnRoutes() {
		return this.returnRoutes;
	}

	/**
	 * @param returnRoutes
	 *            the returnRoutes to set
	 */
	public void setReturnRoutes(boolean returnRoutes) {
		this.returnRoutes = returnRoutes;
	}

	/**
	 * @return the returnStops
	 */
	public boolean getReturnStops() {
		return this.returnStops;
	}

	/**
	 * @param returnStops
	 *            the returnStops to set
	 */
	public void setReturnStops(boolean returnStops) {
		this.returnStops = returnStops;
	}

	/**
	 * @return the ignoreInvalidLocations
	 */
	public Boolean getIgnoreInvalidLocations() {
		return this.ignoreInvalidLocations;
	}

	/**
	 * @param ignoreInvalidLocations
	 *            the ignoreInvalidLocations to set
	 */
	public void setIgnoreInvalidLocations(Boolean ignoreInvalidLocations) {
		this.ignoreInvalidLocations = ignoreInvalidLocations;
	}

	/**
	 * @return the findBestSequence
	 */
	public Boolean getFindBestSequence() {
		return this.findBestSequence;
	}

	/**
	 * @param findBestSequence
	 *            the findBestSequence to set
	 */
	public void setFindBestSequence(Boolean findBestSequence) {
		this.findBestSequence = findBestSequence;
	}

	/**
	 * @return the preserveFirstStop
	 */
	public Boolean getPreserveFirstStop() {
		return this.preserveFirstStop;
	}

	/**
	 * @param preserveFirstStop
	 *            the preserveFirstStop to set
	 */
	public void setPreserveFirstStop(Boolean preserveFirstStop) {
		this.preserveFirstStop = preserveFirstStop;
	}

	/**
	 * @return the preserveLastStop
	 */
	public Boolean getPreserveLastStop() {
		return this.preserveLastStop;
	}

	/**
	 * @param preserveLastStop
	 *            the preserveLastStop to set
	 */
	public void setPreserveLastStop(Boolean preserveLastStop) {
		this.preserveLastStop = preserveLastStop;
	}

	/**
	 * @return the useTimeWindows
	 */
	public Boolean getUseTimeWindows() {
		return this.useTimeWindows;
	}

	/**
	 * @param useTimeWindows
	 *            the useTimeWindows to set
	 */
	public void setUseTimeWindows(Boolean useTimeWindows) {
		this.useTimeWindows = useTimeWindows;
	}

	/**
	 * @return the startTime
	 */
	public Long getStartTime() {
		return this.startTime;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the directionsLanguage
	 */
	public String getDirectionsLanguage() {
		return this.directionsLanguage;
	}

	/**
	 * @param directionsLanguage
	 *            the directionsLanguage to set
	 */
	public void setDirectionsLanguage(String directionsLanguage) {
		this.directionsLanguage = directionsLanguage;
	}

	/**
	 * @return the directionsOutputType
	 */
	public DirectionsOutputType getDirectionsOutputType() {
		return this.directionsOutputType;
	}

	/**
	 * @param directionsOutputType
	 *            the directionsOutputType to set
	 */
	public void setDirectionsOutputType(DirectionsOutputType directionsOutputType) {
		this.directionsOutputType = directionsOutputType;
	}

	/**
	 * @return the directionsStyleName
	 */
	public String getDirectionsStyleName() {
		return this.directionsStyleName;
	}

	/**
	 * @param directionsStyleName
	 *            the directionsStyleName to set
	 */
	public void setDirectionsStyleName(String directionsStyleName) {
		this.directionsStyleName = directionsStyleName;
	}

	/**
	 * @return the directionsLengthUnits
	 */
	public DirectionsLengthUnit getDirectionsLengthUnits() {
		return this.directionsLengthUnits;
	}

	/**
	 * @param directionsLengthUnits
	 *            the directionsLengthUnits to set
	 */
	public void setDirectionsLengthUnits(DirectionsLengthUnit directionsLengthUnits) {
		this.directionsLengthUnits = directionsLengthUnits;
	}

	/**
	 * @return the directionsTimeAttributeName
	 */
	public String getDirectionsTimeAttributeName() {
		return this.directionsTimeAttributeName;
	}

	/**
	 * @param directionsTimeAttributeName
	 *            the directionsTimeAttributeName to set
	 */
	public void setDirectionsTimeAttributeName(String directionsTimeAttributeName) {
		this.directionsTimeAttributeName = directionsTimeAttributeName;
	}

	/**
	 * Fills in the base keys first, so any exception thrown there surfaces before the stops are
	 * checked. Keys put here follow the base keys in the map's order. Once validation passes, the
	 * stops are always sent as stops.toJson().
	 */
	@Override
	public Map<String, String> generateRequestParams() throws Exception {

		Map<String, String> parameters = getBaseRequestParams();

		// The null test comes first because hasValidStops uses stops without checking it.
		if ((stops == null) || (!hasValidStops())) {

			throw new IllegalArgumentException(
					"Invalid stops. Need at least two stops in order to perform route solving");
		}

		parameters.put("stops", stops.toJson());

		// The three route return flags are always written, as the text true or false.
		parameters.put("returnDirections", Boolean.toString(returnDirections));
		parameters.put("returnRoutes", Boolean.toString(returnRoutes));
		parameters.put("returnStops", Boolean.toString(returnStops));

		if (ignoreInvalidLocations != null) {

			parameters.put("ignoreInvalidLocations", ignoreInvalidLocations.toString());
		}

		// outputLine is declared in the base class but is sent only here, under the plural key
		// outputLines.
		if (outputLine != null) {

			parameters.put("outputLines", outputLine.toString());
		}

		if (findBestSequence != null) {

			parameters.put("findBestSequence", findBestSequence.toString());
		}

		if (preserveFirstStop != null) {

			parameters.put("preserveFirstStop", preserveFirstStop.toString());
		}

		if (preserveLastStop != null) {

			parameters.put("preserveLastStop", preserveLastStop.toString());
		}

		if (useTimeWindows != null) {

			parameters.put("useTimeWindows", useTimeWindows.toString());
		}

		if (startTime != null) {

			parameters.put("startTime", startTime.toString());
		}

		// String options are sent only when non-empty, so an empty string behaves like null.
		if (directionsLanguage != null && directionsLanguage.length() > 0) {

			parameters.put("directionsLanguage", directionsLanguage);
		}

		// Sent every time, unlike the other directions options.
		parameters.put("directionsOutputType", directionsOutputType.toString());

		if (directionsStyleName != null && directionsStyleName.length() > 0) {

			parameters.put("directionsStyleName", directionsStyleName);
		}

		if (directionsLengthUnits != null) {

			parameters.put("directionsLengthUnits", directionsLengthUnits.toString());
		}

		if (directionsTimeAttributeName != null && directionsTimeAttributeName.length() > 0) {

			parameters.put("directionsTimeAttributeName", directionsTimeAttributeName);
		}

		return parameters;
	}

	/**
	 * Decides whether the stops can be routed, going by the exact runtime class of stops. A
	 * feature-backed set needs a non-empty URL or at least two features, and every feature it
	 * holds must have point geometry. A layer-backed set needs a non-empty layer name. Any other
	 * class is rejected, including subclasses of the two accepted classes, because the class name
	 * must match exactly.
	 */
	@SuppressWarnings("deprecation")
	private boolean hasValidStops() {

		// Compares the text of the Class's toString, which has the form "class " followed by the
		// fully qualified name.
		if (stops.getClass().toString()
				.equals("class com.esri.core.tasks.na.NAFeaturesAsFeature")) {

			String stopsURL = ((NAFeaturesAsFeature) stops).getURL();

			List<Graphic> features = ((NAFeaturesAsFeature) stops).getFeatures();

			// we need a URL or at least two stops
			if ((stopsURL == null || stopsURL.length() == 0)
					&& (features == null || features.size() < 2)) {
				return false;
			}

			// Examples: no URL with one feature already failed above; a URL with no features
			// passes; two features where one is a polyline fail in this loop.
			if (features != null && !features.isEmpty()) {

				for (Graphic g : features) {
					if (g.getGeometry().getType() != Geometry.Type.POINT) {
						return false;
					}
				}
			}

		} else if (stops.getClass().toString()
				.equals("class com.esri.core.tasks.na.NAFeaturesAsLayer")) {

			String layerName = ((NAFeaturesAsLayer) stops).getLayerName();
			// A null or empty layer name gives nothing to route from.
			if (layerName == null || layerName.length() < 1) {
				return false;
			}
		} else {

			return false;
		}

		return true;
	}

	/**
	 * Builds an instance from a JSON object, and returns null when JsonUtil.isStartObject does not
	 * accept the parser's position. Fields not named in the object keep their initial values, so
	 * returnDirections and returnRoutes come back true. On return, the parser is left on the
	 * object's END_OBJECT.
	 */
	public static RouteParameters fromJson(JsonParser parser) throws Exception {
		
		if(!JsonUtil.isStartObject(parser)){
			return null;
		}

		RouteParameters parameters = new RouteParameters();

		while (true) {

			// Each pass reads one field: this token is either END_OBJECT or a field name, and the
			// second nextToken below moves onto the field's value.
			JsonToken token = parser.nextToken();
			if (token == JsonToken.END_OBJECT) {
				break;
			}
			String currentName = parser.getCurrentName();
			token = parser.nextToken();

			// route analysis parameters

			if ("impedance".equals(currentName)) {

				// The JSON keys impedance, restrictions, outputSpatialReference, outputLineType
				// and directionsTimeAttribute differ from the keys that generateRequestParams
				// writes for the same fields.
				parameters.impedanceAttributeName = parser
						.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getText();
			} else if ("restrictions".equals(currentName)) {

				// A JSON null clears the field. A non-array value makes parseStringArray return
				// null without consuming anything, and an empty array also gives null.
				parameters.restrictionAttributeNames = parser
						.getCurrentToken() == JsonToken.VALUE_NULL ? null
						: parseStringArray(parser);
			} else if ("ignoreInvalidLocations".equals(currentName)) {

				parameters.ignoreInvalidLocations = parser
						.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser
						.getBooleanValue();
			} else if ("restrictUTurns".equals(currentName)) {

				// The text is mapped through UTurnRestriction.get, and its result is stored as it
				// is.
				parameters.uTurnRestriction = parser
						.getCurrentToken() == JsonToken.VALUE_NULL ? null : UTurnRestriction.get(parser.getText());
			} else if ("accumulateAttributeNames".equals(currentName)) {

				parameters.accumulateAttributeNames = parser
						.getCurrentToken() == JsonToken.VALUE_NULL ? null
						: parseStringArray(parser);
			} else if ("attributeParameterValues".equals(currentName)) {

				if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
					parameters.attributeParameterValues = null;
				} else {

					List<AttributeParameterValue> attributes = new ArrayList<AttributeParameterValue>();
					// Each element token is handed to AttributeParameterValue.fromJson with the
					// parser on that token, and the loop ends on the array's END_ARRAY.
					if (parser.getCurrentToken() == JsonToken.START_ARRAY) {

						while (true) {
							JsonToken t = parser.nextToken();
							if (t == JsonToken.END_ARRAY) {
								break;
							} else {
								AttributeParameterValue value = AttributeParameterValue
										.fromJson(parser);
								attributes.add(value);
							}
						}
					}

					// An empty array stores null rather than a zero-length array.
					parameters.attributeParameterValues = attributes.isEmpty() ? null
							: attributes.toArray(new AttributeParameterValue[attributes
									.size()]);
				}

			} else if ("outputSpatialReference".equals(currentName)) {

				// The nested object is passed to SpatialReference.fromJson, which has to consume
				// all of it so that the loop's next token is a field name or END_OBJECT.
				parameters.outSpatialReference = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : SpatialReference
						.fromJson(parser);
			} else if ("useHierarchy".equals(currentName)) {

				parameters.useHierarchy = parser
						.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
			} else if ("findBestSequence".equals(currentName)) {

				parameters.findBestSequence = parser
						.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
			} else if ("startTime".equals(currentName)
					&& parser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {

				// The branch is entered only for an integer token; a JSON null or any other
				// startTime value goes to skipChildren below, and the field keeps its null
				// default.
				parameters.startTime = parser
						.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getLongValue();
			} else if ("useTimeWindows".equals(currentName)) {

				parameters.useTimeWindows = parser
						.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
			} else if ("preserveFirstStop".equals(currentName)) {

				parameters.preserveFirstStop = parser
						.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
			} else if ("preserveLastStop".equals(currentName)) {

				parameters.preserveLastStop = parser
						.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
			} else if ("outputLineType".equals(currentName)) {

				// The text is mapped through NAOutputLine.get.
				parameters.outputLine = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : NAOutputLine.get(parser.getText());
			} else if ("directionsLanguage".equals(currentName)) {

				parameters.directionsLanguage = parser
						.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getText();
			} else if ("directionsLengthUnits".equals(currentName)) {

				parameters.directionsLengthUnits = parser
						.getCurrentToken() == JsonToken.VALUE_NULL ? null : DirectionsLengthUnit
						.get(parser.getText());
			} else if ("directionsTimeAttribute".equals(currentName)) {

				parameters.directionsTimeAttributeName = parser
						.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getText();

			} else {

				// Keys not read above are skipped, including stops, barriers, the return flags and
				// directionsStyleName. skipChildren passes over a whole nested array or object and
				// does nothing for a scalar, which keeps the parser aligned on the next field
				// name.
				parser.skipChildren();
			}

		}

		return parameters;
	}

	/**
	 * Combines every field of this class and of NetworkAnalysisParameters, the same set that
	 * equals compares, with the usual scheme of multiplying by 31 starting from 1. Arrays hash by
	 * content through Arrays.hashCode, which gives 0 for null. Booleans add 1231 for true or 1237
	 * for false, as Boolean.hashCode does. Example: with a null accumulateAttributeNames, the
	 * first step gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(accumulateAttributeNames);
		result = prime
				* result
				+ ((attributeParameterValues == null) ? 0
						: Arrays.hashCode(attributeParameterValues));
		result = prime * result
				+ ((pointBarriers == null) ? 0 : pointBarriers.hashCode());
		result = prime
				* result
				+ ((directionsLanguage == null) ? 0 : directionsLanguage
						.hashCode());
		result = prime
				* result
				+ ((directionsLengthUnits == null) ? 0 : directionsLengthUnits
						.hashCode());
		result = prime
				* result
				+ ((directionsOutputType == null) ? 0 : directionsOutputType
						.hashCode());
		result = prime
				* result
				+ ((directionsStyleName == null) ? 0 : directionsStyleName
						.hashCode());
		result = prime
				* result
				+ ((directionsTimeAttributeName == null) ? 0
						: directionsTimeAttributeName.hashCode());
		result = prime * result
				+ ((findBestSequence == null) ? 0 : findBestSequence.hashCode());
		result = prime
				* result
				+ ((ignoreInvalidLocations == null) ? 0 : ignoreInvalidLocations
						.hashCode());
		result = prime
				* result
				+ ((impedanceAttributeName == null) ? 0 : impedanceAttributeName
						.hashCode());
		result = prime
				* result
				+ ((outSpatialReference == null) ? 0 : outSpatialReference
						.hashCode());
		result = prime
				* result
				+ ((outputGeometryPrecision == null) ? 0
						: outputGeometryPrecision.hashCode());
		result = prime
				* result
				+ ((outputGeometryPrecisionUnits == null) ? 0
						: outputGeometryPrecisionUnits.hashCode());
		result = prime * result
				+ ((outputLine == null) ? 0 : outputLine.hashCode());
		result = prime * result
				+ ((polygonBarriers == null) ? 0 : polygonBarriers.hashCode());
		result = prime
				* result
				+ ((polylineBarriers == null) ? 0 : polylineBarriers.hashCode());
		result = prime
				* result
				+ ((preserveFirstStop == null) ? 0 : preserveFirstStop.hashCode());
		result = prime
				* result
				+ ((preserveLastStop == null) ? 0 : preserveLastStop.hashCode());
		result = prime * result
				+ ((uTurnRestriction == null) ? 0 : uTurnRestriction.hashCode());
		result = prime * result + Arrays.hashCode(restrictionAttributeNames);
		result = prime * result + (returnBarriers ? 1231 : 1237);
		result = prime * result + (returnDirections ? 1231 : 1237);
		result = prime * result + (returnPolygonBarriers ? 1231 : 1237);
		result = prime * result + (returnPolylineBarriers ? 1231 : 1237);
		result = prime * result + (returnRoutes ? 1231 : 1237);
		result = prime * result + (returnStops ? 1231 : 1237);
		result = prime * result + (returnZ ? 1231 : 1237);
		result = prime * result
				+ ((startTime == null) ? 0 : startTime.hashCode());
		// The stops, barriers and spatial reference contribute their own hashCode, so equal
		// instances also need those classes' equals and hashCode to agree.
		result = prime * result
				+ ((stops == null) ? 0 : stops.hashCode());
		result = prime * result
				+ ((useHierarchy == null) ? 0 : useHierarchy.hashCode());
		result = prime * result
				+ ((useTimeWindows == null) ? 0 : useTimeWindows.hashCode());
		return result;
	}

	/**
	 * Two instances can be equal only when they have exactly the same class, so a subclass
	 * instance never equals a RouteParameters. Arrays are compared element by element, and enum
	 * fields by identity.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RouteParameters other = (RouteParameters) obj;
		// Arrays.equals treats two null arrays as equal, and a null array as different from an
		// empty one.
		if (!Arrays.equals(accumulateAttributeNames,
				other.accumulateAttributeNames))
			return false;
		if (attributeParameterValues == null) {
			if (other.attributeParameterValues != null)
				return false;
		} else if (!Arrays.equals(attributeParameterValues, other.attributeParameterValues))
			return false;
		if (pointBarriers == null) {
			if (other.pointBarriers != null)
				return false;
		} else if (!pointBarriers.equals(other.pointBarriers))
			return false;
		if (directionsLanguage == null) {
			if (other.directionsLanguage != null)
				return false;
		} else if (!directionsLanguage.equals(other.directionsLanguage))
			return false;
		// Enum fields can be compared with != because each constant has exactly one instance.
		if (directionsLengthUnits != other.directionsLengthUnits)
			return false;
		if (directionsOutputType != other.directionsOutputType)
			return false;
		if (directionsStyleName == null) {
			if (other.directionsStyleName != null)
				return false;
		} else if (!directionsStyleName.equals(other.directionsStyleName))
			return false;
		if (directionsTimeAttributeName == null) {
			if (other.directionsTimeAttributeName != null)
				return false;
		} else if (!directionsTimeAttributeName
				.equals(other.directionsTimeAttributeName))
			return false;
		if (findBestSequence == null) {
			if (other.findBestSequence != null)
				return false;
		} else if (!findBestSequence.equals(other.findBestSequence))
			return false;
		if (ignoreInvalidLocations == null) {
			if (other.ignoreInvalidLocations != null)
				return false;
		} else if (!ignoreInvalidLocations.equals(other.ignoreInvalidLocations))
			return false;
		if (impedanceAttributeName == null) {
			if (other.impedanceAttributeName != null)
				return false;
		} else if (!impedanceAttributeName.equals(other.impedanceAttributeName))
			return false;
		if (outSpatialReference == null) {
			if (other.outSpatialReference != null)
				return false;
		} else if (!outSpatialReference.equals(other.outSpatialReference))
			return false;
		if (outputGeometryPrecision == null) {
			if (other.outputGeometryPrecision != null)
				return false;
		} else if (!outputGeometryPrecision
				.equals(other.outputGeometryPrecision))
			return false;
		if (outputGeometryPrecisionUnits != other.outputGeometryPrecisionUnits)
			return false;
		if (outputLine != other.outputLine)
			return false;
		if (polygonBarriers == null) {
			if (other.polygonBarriers != null)
				return false;
		} else if (!polygonBarriers.equals(other.polygonBarriers))
			return false;
		if (polylineBarriers == null) {
			if (other.polylineBarriers != null)
				return false;
		} else if (!polylineBarriers.equals(other.polylineBarriers))
			return false;
		if (preserveFirstStop == null) {
			if (other.preserveFirstStop != null)
				return false;
		} else if (!preserveFirstStop.equals(other.preserveFirstStop))
			return false;
		if (preserveLastStop == null) {
			if (other.preserveLastStop != null)
				return false;
		} else if (!preserveLastStop.equals(other.preserveLastStop))
			return false;
		if (uTurnRestriction != other.uTurnRestriction)
			return false;
		if (!Arrays.equals(restrictionAttributeNames,
				other.restrictionAttributeNames))
			return false;
		if (returnBarriers != other.returnBarriers)
			return false;
		if (returnDirections != other.returnDirections)
			return false;
		if (returnPolygonBarriers != other.returnPolygonBarriers)
			return false;
		if (returnPolylineBarriers != other.returnPolylineBarriers)
			return false;
		if (returnRoutes != other.returnRoutes)
			return false;
		if (returnStops != other.returnStops)
			return false;
		if (returnZ != other.returnZ)
			return false;
		if (startTime == null) {
			if (other.startTime != null)
				return false;
		} else if (!startTime.equals(other.startTime))
			return false;
		if (stops == null) {
			if (other.stops != null)
				return false;
		} else if (!stops.equals(other.stops))
			return false;
		if (useHierarchy == null) {
			if (other.useHierarchy != null)
				return false;
		} else if (!useHierarchy.equals(other.useHierarchy))
			return false;
		if (useTimeWindows == null) {
			if (other.useTimeWindows != null)
				return false;
		} else if (!useTimeWindows.equals(other.useTimeWindows))
			return false;
		return true;
	}
}
