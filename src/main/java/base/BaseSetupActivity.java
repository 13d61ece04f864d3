package base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of the screens that can set themselves up from the device's location: {@link #requestLocation}
 * asks for the permission, then for a location fix, and tells the screen's
 * {@link SetupStepListener} how each step went.
 */
public abstract class BaseSetupActivity extends AppCompatActivity {

	/**
	 * Only tells this request apart in onRequestPermissionsResult.
	 */
	private static final int REQUEST_LOCATION_PERMISSION = 4201;
	/**
	 * How long to wait for a fresh fix before onIdle: 15 seconds.
	 */
	private static final long LOCATION_TIMEOUT_MS = 15000;

	/** The steps of the set-up, as the screen shows them. */
	public interface SetupStepListener {
		/** The screen is set up and ready for the user to ask for the location. */
		void onReady();

		/** The user refused the location permission. */
		void onDenied();

		/** The device has no location provider switched on. */
		void onUnavailable();

		/**
		 * Coordinates are narrowed to float.
		 */
		void onLocationFound(float latitude, float longitude);

		/** The location lookup ended without a fix. */
		void onIdle();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private SetupStepListener setupStepListener;
	private LocationManager locationManager;
	private LocationListener pendingUpdate;
	private Runnable pendingTimeout;

	protected abstract String getScreenName();

	protected abstract SetupStepListener createSetupStepListener();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so it exists before onPostCreate and any permission result use it.
		setupStepListener = createSetupStepListener();
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after the subclass's onCreate has finished.
		setupStepListener.onReady();
	}

	/** Looks up the device's location, asking for the permission first if needed. */
	public void requestLocation() {
		// Either fine or coarse permission is enough.
		if (hasLocationPermission()) {
			findLocation();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
					REQUEST_LOCATION_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results of other requests are left to super and subclasses.
		if (requestCode != REQUEST_LOCATION_PERMISSION) {
			return;
		}
		if (hasLocationPermission()) {
			findLocation();
		} else {
			setupStepListener.onDenied();
		}
	}

	private boolean hasLocationPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}

	@SuppressWarnings({"MissingPermission", "deprecation"})
	private void findLocation() {
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Network is preferred over GPS. A missing location service counts as no provider.
		final String provider = locationManager == null ? null
				: locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
				: locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
				: null;
		if (provider == null) {
			setupStepListener.onUnavailable();
			return;
		}
		// A last known fix is used at once, whatever its age.
		final Location lastKnown = locationManager.getLastKnownLocation(provider);
		if (lastKnown != null) {
			onLocation(lastKnown);
			return;
		}
		// Drops any earlier request, so only one update and one timeout are ever pending.
		cancelPendingUpdate();
		pendingUpdate = this::onLocation;
		pendingTimeout = () -> {
			cancelPendingUpdate();
			setupStepListener.onIdle();
		};
		locationManager.requestSingleUpdate(provider, pendingUpdate, Looper.getMainLooper());
		// Whichever comes first, fix or timeout, cancels the other through cancelPendingUpdate.
		handler.postDelayed(pendingTimeout, LOCATION_TIMEOUT_MS);
	}

	private void onLocation(Location location) {
		cancelPendingUpdate();
		setupStepListener.onLocationFound((float) location.getLatitude(), (float) location.getLongitude());
	}

	private void cancelPendingUpdate() {
		if (pendingTimeout != null) {
			handler.removeCallbacks(pendingTimeout);
			pendingTimeout = null;
		}
		if (pendingUpdate != null) {
			// pendingUpdate is set only after findLocation has set locationManager, so it is not
			// null here.
			locationManager.removeUpdates(pendingUpdate);
			pendingUpdate = null;
		}
	}

	@Override
	protected void onDestroy() {
		// No location or timeout may reach the listener after the screen is destroyed.
		cancelPendingUpdate();
		super.onDestroy();
	}
}
