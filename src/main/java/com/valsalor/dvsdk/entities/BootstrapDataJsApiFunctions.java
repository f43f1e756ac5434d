package com.valsalor.dvsdk.entities;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class BootstrapDataJsApiFunctions {

	private static final String GET_IMPRESSION_ID_KEY = "gimp";
	private static final String GET_TAG_INFO_QUERY_KEY = "infq";
	private static final String ADD_COMPANION_ID_KEY = "comp";
	private static final String FIRE_SDK_RENDERED_KEY = "fipx";
	private static final String GET_TAG_INFO_KEY = "inf";

	@SerializedName("inf")
	private String getTagInfoFunction;
	@SerializedName("infq")
	private String getTagInfoQueryFunction;
	@SerializedName("gimp")
	private String getImpressionIdFunction;
	@SerializedName("comp")
	private String addCompanionIdFunction;
	@SerializedName("fipx")
	private String fireSdkRenderedFunction;

	/**
	 * All five keys are required; the first missing one stops parsing and leaves it and every
	 * later field null. A null object leaves all fields null.
	 */
	public BootstrapDataJsApiFunctions(JSONObject data) {
		if (data != null) {
			try {
				this.getTagInfoQueryFunction = data.getString(GET_TAG_INFO_QUERY_KEY);
				this.getImpressionIdFunction = data.getString(GET_IMPRESSION_ID_KEY);
				this.addCompanionIdFunction = data.getString(ADD_COMPANION_ID_KEY);
				this.getTagInfoFunction = data.getString(GET_TAG_INFO_KEY);
				this.fireSdkRenderedFunction = data.getString(FIRE_SDK_RENDERED_KEY);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public String getAddCompanionIdFunction() {
		return addCompanionIdFunction;
	}

	public String getFireSdkRenderedFunction() {
		return fireSdkRenderedFunction;
	}

	public String getGetImpressionIdFunction() {
		return this.getImpressionIdFunction;
	}

	public String getGetTagInfoFunction() {
		return getTagInfoFunction;
	}

	/**
	 * Returns the function read from the "infq" key despite the getter's name.
	 */
	public String getGetTagInfoQueryKey() {
		return getTagInfoQueryFunction;
	}
}
