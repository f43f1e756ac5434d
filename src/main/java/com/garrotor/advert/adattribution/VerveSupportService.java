package com.garrotor.advert.adattribution;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elnotec.sdk.IBeaconScanListener;
import com.elnotec.sdk.ELNOTECEngine;
import com.garrotor.advert.AdLogger;
import com.garrotor.advert.AdView;
import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.VerveHandler;
import com.garrotor.advert.config.AdConfiguration;
import com.garrotor.advert.config.ConfigurationRequest;
import com.garrotor.advert.config.ConfigurationResponse;
import com.garrotor.advert.config.ElnotecConfig;
import com.garrotor.advert.config.SwirlSettings;
import com.garrotor.advert.config.ViewabilityConfig;
import com.garrotor.advert.internal.AdCommandRouter;
import com.garrotor.advert.internal.AdDebugLog;
import com.garrotor.advert.internal.AppUtils;
import com.garrotor.advert.core.UserDataSync;
import com.garrotor.advert.location.LocationCollector;
import com.garrotor.advert.data.AdvertisingIdInfo;
import com.garrotor.advert.data.DataReporter;
import com.garrotor.advert.permissions.LocationPermissions;
import com.garrotor.advert.permissions.PermissionType;

import java.util.ArrayList;

public final class VerveSupportService extends Service {

	private static boolean running = false;

	private boolean inBackground = true;
	private boolean deliverPending;

	private ElnotecScanner elnotecScanner;
	private PendingIntent configAlarmIntent;
	private String lastAdIdentity;
	private boolean limitedAdTracking;
	private boolean locationEnabled;
	private SwirlManager swirlManager;
	private LocationCollector locationCollector;
	private DataReporter dataReporter;
	private String sessionId = "0";
	private BroadcastReceiver permissionReceiver;
	private boolean permissionRequestPending;
	private boolean attributionCheckPending;
	private long lastPermissionRequestTime;
	private AttributionTracker attributionTracker;

	private String partnerKeyword;
	private boolean keywordOverridden;
	private boolean configReady;
	private String diagnosticsEndpoint;
	private AdConfiguration configuration;
	private boolean debugMode;

	private static int locationAccuracy = -1;
	private static int fallbackLocationAccuracy = -1;

	private BackgroundRefreshHandler backgroundTimer;
	private VerveHandler providersChangeHandler;

	private ConfigurationRequest configRequest;

	private final ArrayList<String> trustedSenders = new ArrayList<String>();

	public static final String COLLECT_NAME = "collect_name";
	public static final String PARTNER_KEYWORD = "verve_sdk_partner_keyword";

	public static final String ACTION_START_SUPPORT_SERVICE = "start_support_service";
	public static final String ACTION_STOP_SERVICE = "stop_service";
	public static final String ACTION_START_COLLECT = "start_collect";
	public static final String ACTION_START_DELIVER = "start_deliver";
	public static final String ACTION_START_LOCATION_REQUEST = "start_location_request";
	public static final String ACTION_REINIT_ADV_ATTRIBUTION = "reinit_adv_attribution";
	public static final String ACTION_REQUEST_CONFIGURATION = "request_configuration";
	public static final String ACTION_START_SWIRL = "start_swirl";
	public static final String ACTION_GEOFENCE_REQUEST = "geofence_request";
	public static final String ACTION_GEOFENCE_SORT_REQUEST = "geofence_sort_request";
	public static final String ACTION_GEOFENCE_QUERY_REQUEST = "geofence_query_request";
	public static final String ACTION_GEOFENCE_DISPATCH_EVENTS_REQUEST = "geofence_dispatch_events_request";

	public static final int REQUEST_STORAGE_PERMISSIONS_DEVICEUTILS_CODE = 60001;
	public static final int REQUEST_STORAGE_PERMISSIONS_MRAID_CODE = 60002;
	public static final int REQUEST_STORAGE_PERMISSIONS_SHARE_CODE = 60003;

	public static boolean isRunning() {
		return running;
	}

	/** @return Location accuracy limit, or -1 if not set. */
	public static int getLocationAccuracyLimit() {
		// The configured limit wins over the stored setting, and -1 means neither is set. Example:
		// config 20, setting 50 gives 20. Config -1, setting 50 gives 50.
		int accuracy = -1;
		if (locationAccuracy >= 0 || fallbackLocationAccuracy >= 0) {
			if (locationAccuracy > -1) {
				accuracy = locationAccuracy;
			} else if (fallbackLocationAccuracy > -1) {
				accuracy = fallbackLocationAccuracy;
			}
		}
		return accuracy;
	}

	// --- Lifecycle -----------------------------------------------------------

	@Override
	public IBinder onBind(Intent intent) {
		// The VerveAdSDK extra is checked first, so a bind carrying both extras never enters debug
		// mode.
		if (intent.getBooleanExtra("VerveAdSDK", false)) {
			return new AppStateBinder(this);
		}
		if (intent.getBooleanExtra("debugmode", false)) {
			// Debug binding makes refreshAttribution and reinitAttribution prefer
			// AttributionSettings, and makes requestConfiguration skip the network.
			keywordOverridden = true;
			debugMode = true;
			return new DebugServiceBinder(this);
		}
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AdLogger.debug("VerveSupportService: onCreate");
		// Save canonical names for trusted senders.
		trustedSenders.add(AlarmScheduler.class.getCanonicalName());
		trustedSenders.add(VerveSupportReceiver.class.getCanonicalName());
		trustedSenders.add(AdView.class.getCanonicalName());
		trustedSenders.add(VerveAdSDK.class.getCanonicalName());
		trustedSenders.add(AdCommandRouter.class.getCanonicalName());

		locationEnabled = AppUtils.isLocationEnabled(this);

		try {
			// If instance() throws, the SDK is re-initialized from the stored keyword and on/off
			// state, but only when it was initialized before. initialize() then runs from its
			// callback.
			VerveAdSDK.instance();
			initialize();
		} catch (Exception e) {
			if (VerveAdSDK.isInitialized(this)) {
				// Perform auto initialization.
				Log.d("VerveAdSDK", "VerveSupportService - performing auto initialization...");
				VerveAdSDK.initialize(getApplication()
						, SupportServiceUtils.getPartnerKeyword(this)
						, VerveAdSDK.isOn(this) ? 1 : 0
						, new VerveAdSDK.InitializationListener() {
					@Override
					public void onInitialized(VerveAdSDK instance) {
						initialize();
					}
				});
			}
		}
	}

	private void initialize() {
		if (VerveAdSDK.isOn(this)) {

			if (SupportServiceUtils.isPlayServicesUpdateRequired(this)) new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(VerveSupportService.this, "Please update your google play services!", Toast.LENGTH_SHORT).show();
				}
			});

			registerPermissionReceiver();

			diagnosticsEndpoint = getDiagnosticsConfigEndpoint();
			// Cleared here so that commands stay ignored until handleCommand sees a start command.
			running = false;

			fallbackLocationAccuracy = AppUtils.getIntSetting(this, "verve_sdk_location_accuracy_limit", -1);

			partnerKeyword = SupportServiceUtils.getPartnerKeyword(this);
			AdLogger.debug("VerveSupportService - Partner keyword: " + partnerKeyword);

			// Obtain advertising ID
			new AdvertisingIdFetcher().fetch(this, new AdvertisingIdFetcher.AdvertisingIdListener() {
				public void onAdvertisingIdReady(AdvertisingIdInfo idInfo) {
					lastAdIdentity = idInfo.toString();
					createComponents(idInfo);
					refreshConfiguration();
				}
			});

		} else {
			stopSelf();
		}
	}

	private boolean isLocationAllowed() {
		return locationEnabled && LocationPermissions.hasLocationPermission(this);
	}

	private void registerPermissionReceiver() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionReceiver == null) {
			// Install permission request handler
			permissionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Code 60000 is the location request made in setAppInBackground. The 6000x
					// codes are storage requests.
					int requestCode = intent.getIntExtra("RequestPermissionActivity.BroadCast.RequestCode", 0);
					boolean granted = intent.getBooleanExtra("RequestPermissionActivity.BroadCast.Result", false);
					boolean isLocation = requestCode == 60000;
					AdDebugLog.debug("VerveSupportService - " + (isLocation ? "location permission request " : "storage permission request ") + (granted ? "granted." : "denied."));
					if (isLocation) {
						locationEnabled = AppUtils.isLocationEnabled(context);
						// The cached ID is used here. An empty advertisingId is passed to the
						// beacon scanner as null.
						AdvertisingIdInfo idInfo = AdvertisingIdFetcher.getCached(context);
						refreshAttribution(idInfo, isLocationAllowed());
						if (granted) {
							AdConfiguration config = getConfiguration(context);
							if (locationCollector != null) {
								locationCollector.updateSettings(config.getLocationConfig(), config.getBatteryConfig().getBatteryThreshold());
							}
							// Beacon scanning needs fine location. A running engine only gets a
							// new listener, while a stopped one is started again.
							if (elnotecScanner != null && LocationPermissions.hasFineLocationPermission(context)) {
								if (ELNOTECEngine.isELNOTECEngineRunning()) {
									elnotecScanner.setBeaconListener(getElnotecListener());
								} else {
									startElnotec(config.getElnotecConfig(), TextUtils.isEmpty(idInfo.advertisingId) ? null : idInfo.advertisingId);
								}
							}
						}
						// Set whether or not permission was granted, so the one-second throttle in
						// setAppInBackground counts from the answer.
						lastPermissionRequestTime = System.currentTimeMillis();
						permissionRequestPending = false;
				    } else if (requestCode == REQUEST_STORAGE_PERMISSIONS_DEVICEUTILS_CODE && granted) {
						new UserDataSync().sync(context, context.getSharedPreferences("verveapi", Context.MODE_PRIVATE), true);
					}
				}
			};
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(permissionReceiver, new IntentFilter("RequestPermissionActivity.Broadcast"));
		}
	}

	/**
	 * Loaded lazily from the stored or default configuration, and written to the preference files
	 * on first load.
	 */
	private AdConfiguration getConfiguration(Context context) {
		if (configuration == null) {
			configuration = loadConfiguration(context);
			persistConfiguration(configuration);
		}
		return configuration;
	}
	
	private void setConfiguration(AdConfiguration config) {
		configuration = config;
		persistConfiguration(config);
	}
	
	private void persistConfiguration(AdConfiguration config) {
		saveViewabilityPrefs(config);
		saveWakePrefs(config);
	}
	
	@SuppressLint("ApplySharedPref")
	private void saveViewabilityPrefs(AdConfiguration config) {
		final ViewabilityConfig viewabilityConfig = config.getViewabilityConfig();
		final SharedPreferences.Editor editor = 
				getSharedPreferences("Configuration.Viewability", Context.MODE_PRIVATE).edit();
		editor.putBoolean("Viewability.Moat", viewabilityConfig.isMoatEnabled());
		editor.putBoolean("Viewability.IAS", viewabilityConfig.isIasEnabled());
		editor.putBoolean("Viewability.DV", viewabilityConfig.isDvEnabled());
		editor.putString("Viewability.DV.Key", viewabilityConfig.getDvKey());
		editor.commit();
	}

	@SuppressLint("ApplySharedPref")
	private void saveWakePrefs(AdConfiguration config) {
		final SharedPreferences.Editor editor =
			getSharedPreferences("Configuration.Wake", Context.MODE_PRIVATE).edit();
		editor.putBoolean("settings", config.getSettingsConfig().isWakeEnabled());
		editor.putBoolean("device", config.getDeviceConfig().isWakeEnabled());
		editor.putBoolean("battery", config.getBatteryConfig().isWakeEnabled());
		editor.putBoolean("processes", config.getProcessesConfig().isWakeEnabled()); 
		editor.putBoolean("heading", config.getHeadingConfig().isWakeEnabled());
		// The last keys are the action names that AlarmScheduler fires, so the wake flags can be
		// looked up by action.
		editor.putBoolean("start_location_request", config.getLocationConfig().isWakeEnabled());
		editor.putBoolean("start_deliver", config.getDeliverConfig().isWakeEnabled());
		editor.putBoolean("start_swirl", config.getSwirlConfig().isWakeEnabled());
		editor.putBoolean("request_configuration", config.getConfigurationRequestConfig().isWakeEnabled());
		editor.putBoolean("geofence_request", config.getGeofenceConfig().isWakeEnabled());
		editor.commit();
	}

	private void unregisterPermissionReceiver() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionReceiver != null) {
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(permissionReceiver);
			permissionReceiver = null;
		}
	}
	
	private void createComponents(AdvertisingIdInfo idInfo) {
		boolean limitedTracking = idInfo.limitAdTracking;
		AdLogger.debug("VerveSupportService - create components. Is LAT enabled: " + limitedTracking);
		Context context = getApplicationContext();
		AdConfiguration config = getConfiguration(this);
		locationAccuracy = config.getLocationConfig().getAccuracyLimit();
		// No tracker is created under LAT or without location permission and enabled providers.
		if (!limitedTracking && isLocationAllowed()) {
			attributionTracker = new AttributionTracker(context, 
					config.getGeofenceConfig().isAttributionEnabled(), config.getGeofenceConfig().isLatEnabled(), config.getGeofenceConfig());
		}
		locationCollector = new LocationCollector(getApplicationContext(), 
				config.getLocationConfig(), config.getBatteryConfig().getBatteryThreshold());
		locationCollector.setInitialBackgroundState(inBackground);

		if (attributionTracker != null)
			attributionTracker.handleAction(ACTION_START_SUPPORT_SERVICE, 0);
		
		dataReporter = new DataReporter(context, idInfo, config, inBackground);
		dataReporter.setSessionId(sessionId);

		locationCollector.setDataReporter(dataReporter);

		if (SwirlManager.isAvailable(this)) {
			swirlManager = new SwirlManager(this, idInfo, partnerKeyword);
		}
		
		startElnotec(config.getElnotecConfig(), idInfo.advertisingId);

		// Passing true forces refreshAttribution even when the LAT flag is unchanged, which also
		// applies the Swirl state for the first time.
		updateLimitedTracking(idInfo, true);
		registerProvidersReceiver();
	}
	
	private BroadcastReceiver providersReceiver;
	
	private void registerProvidersReceiver() {
		providersReceiver = new ProvidersChangedReceiver();
		this.registerReceiver(providersReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
	}
	
	private void unregisterProvidersReceiver() {
		if (providersReceiver != null) {
			unregisterReceiver(providersReceiver);
			providersReceiver = null;
		}
	}
	
	private void refreshConfiguration() {
		requestConfiguration(0);
	}
	
	/**
	 * In debug mode no request is sent; the callback is simply completed.
	 */
	private void requestConfiguration(final int callbackId) {
		if (debugMode) {
			AdCommandRouter.getInstance().completeCallback(callbackId);
		} else {
			// Any request still in flight is cancelled first, so at most one response is handled
			// at a time.
			cancelConfigurationRequest();
			configRequest = new ConfigurationRequest(partnerKeyword, diagnosticsEndpoint);
			configRequest.request(getApplicationContext(), new ConfigurationRequest.ConfigurationRequestListener() {
				@Override
				public void onResponse(ConfigurationResponse response) {
					configRequest = null;
					onConfigurationResponse(response, callbackId);
				}
			}, callbackId);
		}
	}

	private void cancelConfigurationRequest() {
		AdLogger.debug("VerveSupportService - cancel configuration request.");
		if (configRequest != null) {
			configRequest.cancel();
			configRequest = null;
		}
	}

	private class ProvidersChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
				// Debounces bursts of provider broadcasts. Each new broadcast restarts the 2000 ms
				// wait, and only a real change in location state triggers a refresh.
				if (providersChangeHandler == null) {
					providersChangeHandler = new VerveHandler() {
						@Override
						public void execute() {
							boolean enabled = AppUtils.isLocationEnabled(context);
							if (locationEnabled != enabled) {
								locationEnabled = enabled;
								refreshAttribution(AdvertisingIdFetcher.getCached(getApplicationContext()), isLocationAllowed());
							}
							providersChangeHandler = null;
						}
					};
				} else {
					providersChangeHandler.stopRepeat();
				}
				providersChangeHandler.single(2000);
			}
		}
	}

	private void onConfigurationResponse(ConfigurationResponse response, int callbackId) {
		// On error or "not changed", the next request uses the interval of the configuration
		// already in use.
		long delay = getConfiguration(this).getConfigurationRequestConfig().getRequestInterval();
		switch (response.getStatus()) {
			case -1:
				AdDebugLog.debug("VerveSupportService - configuration response: error");
				if (response.getErrorCode() > 0) {
					AdLogger.debug("VerveSupportService - Configuration response Error: " + response.getErrorMessage());
				}
				break;
			case 0:
				AdDebugLog.debug("VerveSupportService - configuration response: success");
				// Cleared so that refreshAttribution uses the server configuration instead of
				// AttributionSettings.
				configReady = false;
				AdConfiguration config = response.getConfiguration();
				setConfiguration(config);
				delay = config.getConfigurationRequestConfig().getRequestInterval();
				applyConfiguration(config, callbackId);
				break;
			case 1:
				AdLogger.debug("VerveSupportService - configuration response: Configuration has not changed since the last request.");
				break;
			default:
				break;
		}
		// The next request is scheduled whatever the status, so polling never stops after an
		// error.
		scheduleConfigRequest(delay);
	}

	void applyConfiguration(AdConfiguration config, int callbackId) {
		AdLogger.debug("VerveSupportService - Reinitializing Configuration");
		
		if (config.getLogConfig() != null) {
			int logLevel = config.getLogConfig().getLogLevel();
			// Levels below 2 from the server are ignored.
			if ( logLevel >= 2) {
				try {
					VerveAdSDK.instance().setLogLevel(logLevel);
				} catch (Exception e) {
					AdLogger.warning("Cannot set log level: AdSdk is not initialized! ");
				}
			}
		}
		
		if (dataReporter != null) {
			dataReporter.updateConfiguration(config);
		}

		locationAccuracy = config.getLocationConfig().getAccuracyLimit();

		if (locationCollector != null) {
			locationCollector.updateSettings(config.getLocationConfig(), config.getBatteryConfig().getBatteryThreshold());
		}
		
		AdvertisingIdInfo idInfo = AdvertisingIdFetcher.getCached(getApplicationContext());
		boolean limitedTracking = idInfo.limitAdTracking;
		boolean locationAllowed = isLocationAllowed();
		if (attributionTracker != null) {
			// The tracker is dropped as soon as LAT is on or location is no longer allowed.
			// Otherwise it is updated or created.
			if (limitedTracking || !locationAllowed) {
				attributionTracker.stop(true);
				attributionTracker = null;
			} else {
				attributionTracker.updateConfig(config.getGeofenceConfig(), callbackId);
			}
		} else if (!limitedTracking && locationAllowed) {
			attributionTracker = new AttributionTracker(getApplicationContext(), 
					config.getGeofenceConfig().isAttributionEnabled(), config.getGeofenceConfig().isLatEnabled(), config.getGeofenceConfig());
			attributionTracker.handleAction(ACTION_START_SUPPORT_SERVICE, 0);
		}
		
		updateElnotec(config.getElnotecConfig(), TextUtils.isEmpty(idInfo.advertisingId) ? null : idInfo.advertisingId);

		updateSwirl(config.getSwirlConfig(), idInfo, locationAllowed);
	}

	private void updateSwirl(SwirlSettings swirl, AdvertisingIdInfo idInfo, boolean locationAllowed) {
		// Swirl is left untouched without a partner keyword.
		if (swirlManager != null && !TextUtils.isEmpty(partnerKeyword)) {
			if (locationAllowed) {
				swirlManager.start(getApplication(), swirl, idInfo, partnerKeyword);
			} else {
				swirlManager.disable(getApplication(), swirl);
			}
		}
	}

	private void startElnotec(ElnotecConfig config, String advertisingId) {
		IBeaconScanListener beaconListener = getElnotecListener();
		// The scanner starts only with a partner keyword. Its listener is null while no
		// attribution tracker exists.
		if (config.isEnabled() && !TextUtils.isEmpty(partnerKeyword)) {
			elnotecScanner = new ElnotecScanner(getApplicationContext());
			elnotecScanner.start(getApplication(), partnerKeyword, advertisingId, config, beaconListener);
		}
	}

	private void updateElnotec(ElnotecConfig config, String advertisingId) {
		if (config.isEnabled() && !TextUtils.isEmpty(partnerKeyword)) {
			// A scanner whose engine has stopped is replaced by a fresh one instead of being
			// updated.
			if (elnotecScanner != null && ELNOTECEngine.isELNOTECEngineRunning()) {
				elnotecScanner.update(getApplication(), partnerKeyword, advertisingId, config, getElnotecListener());
			} else {
				startElnotec(config, advertisingId);
			}
		} else if (elnotecScanner != null) {
			elnotecScanner.stop();
			elnotecScanner = null;
		}
	}

	private void onAdIdChanged(AdvertisingIdInfo idInfo) {
		// Check if attribution info changed
		if (!idInfo.toString().equals(lastAdIdentity)) {
			AdLogger.debug("VerveSupportService - Limited Ad Tracking changed. Is LAT enabled: " + idInfo.limitAdTracking);
			lastAdIdentity = idInfo.toString();

			if (dataReporter != null) {
				dataReporter.updateAdvertisingId(idInfo);
			}
			// Passing false refreshes attribution only when the LAT flag actually changed.
			updateLimitedTracking(idInfo, false);

			if (elnotecScanner != null) {
				elnotecScanner.update(getApplication(),
					partnerKeyword, idInfo.advertisingId, getConfiguration(this).getElnotecConfig(), getElnotecListener());
			}
		}
	}

	private void updateLimitedTracking(AdvertisingIdInfo idInfo, boolean initializing) {
		// A null idInfo is treated as LAT being off.
		boolean limitedTracking = idInfo != null && idInfo.limitAdTracking;
		if (initializing || limitedAdTracking != limitedTracking) {
			limitedAdTracking = limitedTracking;
			refreshAttribution(idInfo, isLocationAllowed());
		}
	}

	private void refreshAttribution(AdvertisingIdInfo idInfo, boolean locationAllowed) {
		Context context = getApplicationContext();
		AdConfiguration config = getConfiguration(this);
		if (!limitedAdTracking && locationAllowed) {
			// AttributionSettings replaces the server flags only in debug or override mode, and
			// only after reinitAttribution has run without a stored configuration.
			boolean useSettings = keywordOverridden && configReady;

			// An existing tracker is kept as it is, so flag changes reach it only through
			// applyConfiguration or reinitAttribution.
			if (attributionTracker == null) {
				boolean attributionEnabled = useSettings ? AttributionSettings.isAttributionEnabled(context) : config.getGeofenceConfig().isAttributionEnabled();
				boolean latEnabled = useSettings ? AttributionSettings.isLatEnabled(context) : config.getGeofenceConfig().isLatEnabled();
				attributionTracker =
					new AttributionTracker(context, attributionEnabled, latEnabled, config.getGeofenceConfig());
				attributionTracker.handleAction(ACTION_START_SUPPORT_SERVICE, 0);
			}
		} else if (attributionTracker != null) {
			attributionTracker.stop(true);
			attributionTracker = null;
		}

		updateSwirl(getConfiguration(this).getSwirlConfig(), idInfo, locationAllowed);
	}

	/**
	 * A null intent, as on a sticky restart, becomes a start command signed as VerveAdSDK so that
	 * it passes the sender check below.
	 */
	private void handleCommand(Intent intent) {
		if (intent == null) intent = new Intent(ACTION_START_SUPPORT_SERVICE).putExtra("sign", VerveAdSDK.class.getCanonicalName());
		String action = intent.getAction();

		// Only commands from known senders are accepted.
		String sign = intent.getStringExtra("sign");
		// Intents whose "sign" extra is missing or not in trustedSenders are dropped without a
		// reply, so their callbacks are never registered.
		if (!trustedSenders.contains(sign)) {
			return;
		}
		
		// A stop command, or the SDK being switched off, ends the service before any other action
		// is looked at.
		if (ACTION_STOP_SERVICE.equals(action) || !VerveAdSDK.isOn(this)) {
			stopSelf();
			return;
		}
		
		// Until a start command arrives, every other action is dropped. initialize() clears this
		// flag, so commands have to wait for a fresh start command after creation.
		if (!running) {
			if (ACTION_START_SUPPORT_SERVICE.equals(action)) {
				running = true;
				AdDebugLog.debug("VerveSupportService - started");
			} else {
				return;
			}
		}

		// The callback is registered only after the checks above, so dropped commands never get a
		// callback id.
		int callbackId = AdCommandRouter.getInstance().registerCallback(intent);
		
		if (ACTION_REINIT_ADV_ATTRIBUTION.equals(action)) {
			reinitAttribution(callbackId);
		} else if (ACTION_START_COLLECT.equals(action) || ACTION_START_DELIVER.equals(action)) {
			// Both actions first refresh the advertising ID, so collect and deliver always see the
			// current LAT state.
			final boolean collect = ACTION_START_COLLECT.equals(action);
			final String collectName = intent.getStringExtra(COLLECT_NAME);
			// Make sure we have up to date advertising ID
			new AdvertisingIdFetcher().fetch(getApplicationContext(), new AdvertisingIdFetcher.AdvertisingIdListener() {
				public void onAdvertisingIdReady(AdvertisingIdInfo id) {
					onAdIdChanged(id);
					if (dataReporter != null) {
						if (collect) {
							dataReporter.collect(collectName, callbackId);
						} else if (inBackground) {
							dataReporter.deliver(callbackId);
						} else {
							deliverPending = true;
						}
					}
				}
			});
		} else if (ACTION_START_LOCATION_REQUEST.equals(action)) {
			if (locationCollector != null) {
				locationCollector.requestLocation(callbackId);
			}
		} else if (ACTION_REQUEST_CONFIGURATION.equals(action)) {
			requestConfiguration(callbackId);
		} else if (ACTION_START_SWIRL.equals(action)) {
			if (swirlManager != null && !TextUtils.isEmpty(partnerKeyword)) {
				swirlManager.trigger(getApplication(), getConfiguration(this).getSwirlConfig(), AdvertisingIdFetcher.getCached(getApplicationContext()), callbackId);
			}
		} else {
			// Any other action, including the geofence ones and a repeated start, goes to the
			// attribution tracker. It is dropped while no tracker exists.
			if (attributionTracker != null) {
				attributionTracker.handleAction(action, callbackId);
			}
		}
	}
	
	private void flushPendingDeliver() {
		if (deliverPending) {
			// Waits 30000 ms and delivers only if the app is still in the background then. If the
			// app is back in the foreground, the flag stays set for the next time.
			new VerveHandler() {
				@Override
				public void execute() {
					if (inBackground && dataReporter != null) {
						deliverPending = false;
						dataReporter.deliver(0);
					}
				}
				
			}.single(30000);
		}
	}

	private void reinitAttribution(int callbackId) {
		// A stored server configuration takes precedence, so AttributionSettings are only used
		// when none exists.
		if (ConfigurationRequest.hasStoredConfiguration(getApplicationContext())) {
			configReady = false;
		} else {
			AdConfiguration config = getConfiguration(this);
			configReady = true;
			if (!limitedAdTracking && keywordOverridden && isLocationAllowed()) {
				Context context = getApplicationContext();
				boolean attributionEnabled = AttributionSettings.isAttributionEnabled(context);
				boolean latEnabled = AttributionSettings.isLatEnabled(context);
				if (attributionTracker == null) {
					attributionTracker = new AttributionTracker(context,
						attributionEnabled, latEnabled, config.getGeofenceConfig());
					attributionTracker.handleAction(ACTION_START_SUPPORT_SERVICE, 0);
				} else {
					attributionTracker.reconfigure(attributionEnabled, latEnabled, config.getGeofenceConfig(), callbackId);
				}
			}
			if (elnotecScanner != null) {
				elnotecScanner.refreshBeaconListener(getElnotecListener());
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleCommand(intent);
		// Sticky, so the system restarts the service with a null intent, which handleCommand
		// treats as a start command.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AdLogger.debug("VerveSupportService - destroyed");
		// Cleared first so that the static isRunning() reports false while components are torn
		// down.
		running = false;
		unregisterProvidersReceiver();
		unregisterPermissionReceiver();
		stopBackgroundTimer();
		if (configRequest != null) {
			configRequest.cancel();
			configRequest = null;
		}
		if (locationCollector != null) {
			locationCollector.destroy();
			locationCollector = null;
		}
		if (dataReporter != null) {
			dataReporter.destroy();
			dataReporter = null;
		}
		if (attributionTracker != null) {
			attributionTracker.stop(false);
			attributionTracker = null;
		}
		if (swirlManager != null) {
			swirlManager.destroy(getApplication());
			swirlManager = null;
		}
		if (elnotecScanner != null) {
			elnotecScanner.stop();
			elnotecScanner = null;
		}
		// Sent on every destroy, including a stopSelf() before any component was created.
		SupportServiceUtils.broadcastAction(getApplicationContext(), "ADV_ATTRIBUTION_DISABLED");
	}
	
	public void setAppInBackground(boolean background) {
		if (inBackground != background) {
			AdLogger.debug("VerveSupportService - app in background: " + background);
			inBackground = background;
			if (inBackground) {
				flushPendingDeliver();
				// Background activity is reported with session "0". A new session starts on each
				// return to the foreground.
				resetSessionId();
				stopBackgroundTimer();
				backgroundTimer = new BackgroundRefreshHandler();
				// While in the background, the advertising ID is checked every 1800000 ms, which
				// is 30 minutes.
				backgroundTimer.repeatDelayed(1800000);
			} else {
				stopBackgroundTimer();
				refreshSessionId();
				refreshAdvertisingId();

				boolean fine = LocationPermissions.declaresFineLocation(this);
				boolean granted = fine
					? LocationPermissions.hasFineLocationPermission(this)
					: LocationPermissions.hasCoarseLocationPermission(this);
				// On Android M and later the prompt defaults to shown, but the SDK instance
				// decides when it is available.
				boolean show = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
				try {
					show = VerveAdSDK.instance().handleLocationPermission();
				} catch (Exception e) {
				}
				if (!granted && show) {
					if (!permissionRequestPending) {
						// A new prompt needs no request pending and more than 1000 ms since the
						// last answer.
						if (System.currentTimeMillis() - 1000 > lastPermissionRequestTime) {
							permissionRequestPending = true;
							LocationPermissions.requestPermission(getApplicationContext(), fine ? PermissionType.FINE_LOCATION : PermissionType.COARSE_LOCATION, 60000);
						}
					}
				}
			}
			if (locationCollector != null) {
				locationCollector.setAppInBackground(inBackground);
			}
			if (dataReporter != null) {
				dataReporter.setAppInBackground(inBackground);
			}
		}
	}
	
	private void refreshSessionId() {
		// The session ID is epoch seconds. For example, 5000123 ms gives "5000".
		sessionId = String.valueOf(System.currentTimeMillis() / 1000);
		if (dataReporter != null) {
			dataReporter.setSessionId(sessionId);
		}
	}
	
	private void resetSessionId() {
		sessionId = "0";
		if (dataReporter != null) {
			dataReporter.setSessionId(sessionId);
		}
	}
	
	public String getSessionId() {
		return sessionId;
	}

	void overridePartnerKeyword(String keyword, String caller, boolean requestConfig) {
		if (TextUtils.isEmpty(keyword)) {
			AdLogger.error("VerveSupportService - cannot override empty Partner keyword!");
		} else {
			AdLogger.info("VerveSupportService - Partner keyword overridden: " + keyword);
			// The caller is added to the sender list only when a configuration request is wanted.
			// Later its signed commands pass handleCommand.
			if (requestConfig && !TextUtils.isEmpty(caller) && !trustedSenders.contains(caller)) {
				trustedSenders.add(caller);
			}
			keywordOverridden = requestConfig;
			// The same keyword only updates keywordOverridden. A new one is stored and triggers
			// Swirl and beacon updates plus a new configuration request.
			boolean saveKeyword = partnerKeyword == null || !partnerKeyword.equals(keyword);
			if (saveKeyword) {
				partnerKeyword = keyword;
				SupportServiceUtils.storePartnerKeyword(this, keyword);
				AdConfiguration config = getConfiguration(this);
				updateSwirl(config.getSwirlConfig(), AdvertisingIdFetcher.getCached(getApplicationContext()), isLocationAllowed());
				AdvertisingIdInfo idInfo = AdvertisingIdFetcher.getCached(getApplicationContext());
				updateElnotec(config.getElnotecConfig(), TextUtils.isEmpty(idInfo.advertisingId) ? null : idInfo.advertisingId);
				refreshConfiguration();
			}
		}
	}

	void setDiagnosticsEndpoint(String endpoint) {
		diagnosticsEndpoint = endpoint;
	}

	public String getDiagnosticsConfigEndpoint() {
		SharedPreferences prefs = getSharedPreferences("Admin", Context.MODE_PRIVATE);
		return prefs.getString("Admin_AdminDiagnosticsEndpoint", null);
	}

	private void scheduleConfigRequest(long delay) {
		// The previous PendingIntent is handed back so the scheduler can reuse or replace it.
		configAlarmIntent = AlarmScheduler.schedule(this.getApplicationContext(),
				configAlarmIntent, delay, ACTION_REQUEST_CONFIGURATION, 40000);
	}

	private IBeaconScanListener getElnotecListener() {
		return attributionTracker != null ? attributionTracker.getBeaconListener() : null;
	}
	
	private void refreshAdvertisingId() {
		// Prevents overlapping fetches when the foreground switch and the 30-minute timer both
		// fire.
		if (!attributionCheckPending) {
			attributionCheckPending = true;
			new AdvertisingIdFetcher().fetch(getApplicationContext(), new AdvertisingIdFetcher.AdvertisingIdListener() {
				@Override
				public void onAdvertisingIdReady(AdvertisingIdInfo idInfo) {
					attributionCheckPending = false;
					onAdIdChanged(idInfo);
				}
			});
		}
	}
	
	private void stopBackgroundTimer() {
		if (backgroundTimer != null) {
			backgroundTimer.stopRepeat();
			backgroundTimer = null;
		}
	}
	
	private class BackgroundRefreshHandler extends VerveHandler {
		@Override
		public void execute() {
			refreshAdvertisingId();
		}

	}
	@SuppressLint("ApplySharedPref")
	private static AdConfiguration loadConfiguration(Context context) {
		String partnerKeyword = SupportServiceUtils.getPartnerKeyword(context);
		ConfigurationRequest configRequest;
		AdConfiguration config = null;
		if (ConfigurationRequest.hasStoredConfiguration(context)) {
			configRequest = new ConfigurationRequest(partnerKeyword);
			config = configRequest.loadStoredConfiguration(context);
			// A stored entry that fails to load is deleted before falling back to the default
			// configuration.
			if (config == null) {
				// Remove invalid configuration entry.
				context.getSharedPreferences("ConfigurationRequest.Settings"
								, Context.MODE_PRIVATE)
						.edit()
						.remove("ConfigurationRequest.Settings")
						.commit();
			}
		}

		if (config == null) {
			// Use default configuration.
			configRequest = new ConfigurationRequest(partnerKeyword);
			config = configRequest.getDefaultConfiguration();
		}
		return config;
	}
}
