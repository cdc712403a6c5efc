/*
 * Holds the settings of a related-records query: source object IDs, relationship ID, output
 * fields, geometry options and a filter expression. It serializes them either to a flat
 * request-parameter map or to a JSON text. fromParameters fills an instance from a public
 * RelatedQueryParameters, and validate accepts any state. Unset values are marked by null, by -1
 * for the relationship ID and by NaN for the offset, and each serializer leaves those out.
 */
package com.esri.core.internal.tasks.ags.query;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.internal.util.StringUtil;
import com.esri.core.tasks.query.RelatedQueryParameters;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * RelatedRecords request parameters in the one-one-many relationship query from
 * feature layer service.
 * 
 * 
 */
public class RelatedRecordsParams extends TaskParameters {
	private static final long serialVersionUID = 1L;

	protected long[] objectIds = null;
	/**
	 * -1 means unset. Only values above -1 are sent, so 0 is a valid ID.
	 */
	protected int relationshipId = -1;
	protected String[] outFields = null;
	/**
	 * NaN means unset. Unlike in QueryTaskParams, an offset of 0 is still sent.
	 */
	double maxAllowableOffset = Double.NaN;
	SpatialReference outSpatialReference = null;
	protected boolean returnGeometry = true;
	protected String definitionExpression = null;
	boolean returnZ = false;
	boolean returnM = false;
	private String gdbVersion = null;

	public long[] getObjectIds() {
		return objectIds;
	}

	public void setObjectIds(long[] objectIds) {
		this.objectIds = objectIds;
	}

	public int getRelationshipId() {
		return relationshipId;
	}

	public void setRelationshipId(int relationshipId) {
		this.relationshipId = relationshipId;
	}

	public String[] getOutFields() {
		return outFields;
	}

	public void setOutFields(String[] outFields) {
		this.outFields = outFields;
	}

	public double getMaxAllowableOffset() {
		return maxAllowableOffset;
	}

	public void setMaxAllowableOffset(double maxAllowableOffset) {
		this.maxAllowableOffset = maxAllowableOffset;
	}

	public SpatialReference getOutSpatialReference() {
		return outSpatialReference;
	}

	public void setOutSpatialReference(SpatialReference outSpatialReference) {
		this.outSpatialReference = outSpatialReference;
	}

	/**
	 * Gets the flag indicating whether to return geometries for matching
	 * features.
	 * 
	 * @return
	 */
	public boolean isReturnGeometry() {
		return returnGeometry;
	}

	/**
	 * Sets the flag indicating whether to return geometries for matching
	 * features.
	 * 
	 * @param returnGeometry
	 *            flag for returning geometries.
	 */
	public void setReturnGeometry(boolean returnGeometry) {
		this.returnGeometry = returnGeometry;
	}

	/**
	 * Gets the SQL WHERE clause for attribute filtering of the query result.
	 * 
	 * @return
	 */
	public String getDefinitionExpression() {
		return definitionExpression;
	}

	/**
	 * Sets the SQL WHERE clause for attribute filtering of the query result.
	 * 
	 * @param definitionExpression
	 *            filtering SQL WHERE clause.
	 */
	public void setDefinitionExpression(String definitionExpression) {
		this.definitionExpression = definitionExpression;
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
	 * @see com.esri.core.internal.tasks.TaskParameters#
	 * generateRequestParams()
	 */
	@Override
	public Map<String, String> generateRequestParams() throws Exception {
		// Insertion order is kept, so parameters appear in the order they are added below.
		Map<String, String> params = new LinkedHashMap<String, String>();

		if (objectIds != null && objectIds.length > 0) {
			params.put("objectIds", StringUtil.join(objectIds, ""));
		}

		if (outFields != null && outFields.length > 0) {
			params.put("outFields", StringUtil.join(outFields, ""));
		}

		if (relationshipId > -1) {
			params.put("relationshipId", Integer.toString(relationshipId));
		}

		params.put("returnGeometry", Boolean.toString(returnGeometry));

		if (!Double.isNaN(maxAllowableOffset))
			params.put("maxAllowableOffset",
					Double.toString(maxAllowableOffset));

		if (outSpatialReference != null) {
			// Only the numeric ID is sent, whatever its value, so a reference described only by
			// text is still written as its ID.
			String srStr = Integer.toString(outSpatialReference.getID());
			params.put("outSR", srStr);
		}

		// A null or whitespace-only expression is left out; any other expression is sent
		// untrimmed.
		if (definitionExpression != null
				&& definitionExpression.trim().length() > 0) {
			params.put("definitionExpression", definitionExpression);
		}
		// gdbVersion is sent only when it is non-null and non-empty.
		if (gdbVersion != null && gdbVersion.length() > 0) {
			params.put("gdbVersion", gdbVersion);
		}

		return params;
	}

	public static RelatedRecordsParams fromParameters(
			RelatedQueryParameters relatedQueryParameters) {
		// A null input gives null. Every settable field is copied, and the setters keep the
		// references they receive.
		if (relatedQueryParameters == null)
			return null;
		RelatedRecordsParams params = new RelatedRecordsParams();

		params.setDefinitionExpression(relatedQueryParameters
				.getDefintionExpression());
		params.setGdbVersion(relatedQueryParameters.getGeodatabaseVersion());
		params.setMaxAllowableOffset(relatedQueryParameters
				.getMaxAllowableOffset());
		params.setObjectIds(relatedQueryParameters.getObjectIds());
		params.setOutFields(relatedQueryParameters.getOutFields());
		params.setOutSpatialReference(relatedQueryParameters
				.getOutSpatialReference());
		params.setRelationshipId(relatedQueryParameters.getRelationshipId());
		params.setReturnGeometry(relatedQueryParameters.isReturnGeometry());
		params.setReturnM(relatedQueryParameters.isReturnM());
		params.setReturnZ(relatedQueryParameters.isReturnZ());

		return params;
	}

	/**
	 * Web Query JSON format.
	 */
	public String toJson() {
		StringBuilder retval = new StringBuilder();
		// Uses the same leading-comma scheme as QueryTaskParams.toJson. The offset, output spatial
		// reference and gdbVersion are not written here, and the filter goes out under the where
		// key.
		retval.append("{");

		if (objectIds != null && objectIds.length > 0) {
			retval.append(",\"objectIds\":\""
					+ StringUtil.join(objectIds, "") + "\"");
		}
		if (outFields != null && outFields.length > 0) {
			retval.append(",\"outFields\":\""
					+ StringUtil.join(outFields, "") + "\"");
		}

		if (relationshipId > -1)
			retval.append(",\"relationshipId\":"
					+ Integer.toString(relationshipId));

		// Only the non-default value, false, is written.
		if (!returnGeometry) {
			retval.append(",\"returnGeometry\":false");
		}

		if (definitionExpression != null
				&& definitionExpression.trim().length() > 0) {
			retval.append(",\"where\":\"" + definitionExpression + "\"");
		}

		retval.append("}");
		if (retval.length() > 2) {
			retval.delete(1, 2);
		}
		return retval.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.esri.core.internal.tasks.TaskParameters#validate()
	 */
	@Override
	public boolean validate() {
		// Any state is accepted.
		return true;
	}

}
