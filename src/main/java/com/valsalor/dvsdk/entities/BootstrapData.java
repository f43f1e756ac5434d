package com.valsalor.dvsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BootstrapData {

	private static final String MAX_ERROR_REPORTING = "err";
	private static final String FEATURE_BITS_KEY = "fb";
	public static final String FEATURE_BIT_ERROR_REPORTING = "errfb";
	private static final String MODE_DESCRIPTION_KEY = "mod";
	private static final String TPS_DNS_NAME_KEY = "a";
	private static final String JS_INTERVAL_RETRY_COUNT_KEY = "hir";
	private static final String JS_INTERVAL_KEY = "hi";
	private static final String JS_RESPONSE_KEY = "js";
	private static final String CONTENT_DESCRIPTION_KEY = "cd";
	private static final String VIEWABILITY_INTERVAL_KEY = "vi";
	private static final String SESSION_ID_KEY = "sessid";
	private static final String JS_FUNCTION_NAMES_KEY = "jse";
	private static final String LOCATION_MINIMUM_REFRESH_MINUTES = "lmrm";
	private static final String SESSION_END_TIME_KEY = "set";

	@SerializedName("js")
	private String jsResponse;
	@SerializedName("cd")
	private ArrayList<String> contentDescriptions;
	@SerializedName("vi")
	private long viewabilityInterval;
	@SerializedName("sessid")
	private String sessionId;
	@SerializedName("jse")
	private BootstrapDataJsApiFunctions bootstrapDataJsApiFunctions;
	@SerializedName("a")
	private String tpsDnsName;
	@SerializedName("hir")
	private int jsRetryCount;
	@SerializedName("hi")
	private long jsInterval;
	@SerializedName("fb")
	private ArrayList<String> featureBits;
	@SerializedName("err")
	private int maxErrorReporting;
	@SerializedName("mod")
	private ModeDefinition modeValue;
	@SerializedName("lmrm")
	private int locationMinimumRefreshTime;
	@SerializedName("set")
	private long sessionEndTime;

	/**
	 * Fields are read in a fixed order inside one try block, so the first missing or mistyped
	 * required key stops parsing and is thrown to the caller. A null object leaves all fields
	 * unset, including contentDescriptions.
	 */
	public BootstrapData(JSONObject data) throws JSONException {
		if (data != null) {
			// Created before parsing so contentDescriptions is non-null whenever data was
			// non-null, even if a later key fails.
			this.contentDescriptions = new ArrayList<String>();
			try {
				this.jsResponse = data.getString(JS_RESPONSE_KEY);
				this.tpsDnsName = data.getString(TPS_DNS_NAME_KEY);
				this.sessionId = data.getString(SESSION_ID_KEY);
				this.viewabilityInterval = data.getLong(VIEWABILITY_INTERVAL_KEY);
				this.jsInterval = data.getLong(JS_INTERVAL_KEY);
				this.jsRetryCount = data.getInt(JS_INTERVAL_RETRY_COUNT_KEY);
				// Optional: an absent "lmrm" gives 0; LocationService raises anything under 5 to 5
				// minutes.
				this.locationMinimumRefreshTime = data.optInt(LOCATION_MINIMUM_REFRESH_MINUTES);

				// featureBits
				JSONArray fbArray = data.getJSONArray(FEATURE_BITS_KEY);
				if (fbArray != null && fbArray.length() > 0) {
					this.featureBits = new ArrayList<>();
					for (int i = 0; i < fbArray.length(); i++) {
						this.featureBits.add(fbArray.getString(i));
					}
				}

				this.maxErrorReporting = data.getInt(MAX_ERROR_REPORTING);
				this.modeValue = ModeDefinition.fromString(data.getString(MODE_DESCRIPTION_KEY));

				// Optional: an absent "set" gives 0.
				this.sessionEndTime = data.optLong(SESSION_END_TIME_KEY);
				
				// js functions
				this.bootstrapDataJsApiFunctions = new BootstrapDataJsApiFunctions(data.getJSONObject(JS_FUNCTION_NAMES_KEY));

				// contentDescriptions
				JSONArray cdArray = data.optJSONArray(CONTENT_DESCRIPTION_KEY);
				if (cdArray != null) {
					for (int i = 0; i < cdArray.length(); i++) {
						this.contentDescriptions.add(cdArray.getString(i));
					}
				}

			}
			catch (JSONException e) {
				e.printStackTrace();
				throw e;
			}

		}
	}

	public BootstrapDataJsApiFunctions getBootstrapDataJsApiFunctions() {
		return this.bootstrapDataJsApiFunctions;
	}

	public ArrayList<String> getContentDescriptions() {
		return this.contentDescriptions;
	}

	public ArrayList<String> getFeatureBits() {
		return this.featureBits;
	}

	public long getJsInterval() {
		return this.jsInterval;
	}

	public String getJsResponse() {
		return this.jsResponse;
	}

	public int getJsRetryCount() {
		return this.jsRetryCount;
	}

	public int getLocationMinimumRefreshTime() {
		return locationMinimumRefreshTime;
	}

	public int getMaxErrorReporting() {
		return this.maxErrorReporting;
	}

	public ModeDefinition getMode() {
		return this.modeValue;
	}

	public long getSessionEndTime() {
		return sessionEndTime;
	}
	
	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return this.sessionId;
	}

	/**
	 * @return the tpsDnsName
	 */
	public String getTpsDnsName() {
		return this.tpsDnsName;
	}

	public long getViewabilityInterval() {
		return this.viewabilityInterval;
	}

	/**
	 * False when featureBits was never filled (null input or an empty "fb").
	 */
	public boolean containsFeatureBit(String fbName) {
		return this.featureBits != null && this.featureBits.contains(fbName);
	}

	public void setSessionEndTime(long sessionEndTime) {
		this.sessionEndTime = sessionEndTime;
	}
}
