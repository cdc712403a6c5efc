/*
 * Carries a service URL, a list of folders and an optional output spatial reference, all fixed at
 * construction, and turns them into request parameters for a folder request. validate accepts an
 * instance only when its URL is non-empty.
 */
package com.esri.core.internal.tasks.folder;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.internal.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the params to Folder service request.
 */
public class FolderRequestParams extends TaskParameters {
	private static final long serialVersionUID = 1L;
	private String url = null;
	private String[] folders = null;
	private SpatialReference outSpatialReference = null;

	public FolderRequestParams(String url, String[] folders,
			SpatialReference outSR) {
		super();
		this.url = url;
		this.folders = folders;
		this.outSpatialReference = outSR;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.esri.core.internal.tasks.TaskParameters#
	 * generateRequestParams()
	 */
	@Override
	public Map<String, String> generateRequestParams() throws Exception {
		// A HashMap keeps no parameter order.
		Map<String, String> params = new HashMap<String, String>();

		if (url != null && url.length() > 0) {
			params.put("url", this.url);
		}

		if (folders != null && folders.length > 0) {
			String foldersParam = StringUtil.join(folders, "");
			params.put("folder", foldersParam);
		}

		if (outSpatialReference != null) {
			// An ID of 0 or more is sent as a wkid JSON object, so 4326 gives {"wkid":4326}. A
			// negative ID falls back to the text form. If there is no text either, outSR is left
			// out.
			if (this.outSpatialReference.getID() > -1)
				params.put(
						"outSR",
						"{\"wkid\":"
								+ Integer.toString(this.outSpatialReference
										.getID()) + "}");
			else if (this.outSpatialReference.getText() != null) {
				String text = outSpatialReference.getText();
				String outSRJson = "" + text
						+ "}";
				params.put("outSR", outSRJson);
			}

		}

		return params;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.esri.core.internal.tasks.TaskParameters#validate()
	 */
	@Override
	public boolean validate() {

		// A null or empty URL fails validation; the folders and spatial reference are optional.
		if (url == null || url.length() <= 0) {
			return false;
		}
		return true;
	}

}
