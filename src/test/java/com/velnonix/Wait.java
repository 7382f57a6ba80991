package com.velnonix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnonix.util.NetworkType;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Test helper: starts the backend stand-in and runs the paused main looper until a condition holds. */
public final class Wait {
	private Wait() {
	}

	/** Starts the backend stand-in, and puts the device on Wi-Fi as the app reads it at start. */
	public static void backend() {
		BackendServer.start();
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		NetworkType.getNetworkType2(app);
	}

	public static boolean until(BooleanSupplier condition) {
		return until(condition, 10000);
	}

	/** Runs the looper for at most the given time, until the condition holds. */
	public static boolean until(BooleanSupplier condition, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return false;
	}

	/** The stand-in's first record of a kind whose key holds the value, or null. */
	public static JsonObject record(String kind, String key, String value) {
		for (JsonObject o : dump(kind)) {
			if (o.has(key) && value.equals(o.get(key).getAsString())) {
				return o;
			}
		}
		return null;
	}

	/** The stand-in's records of one kind (/__backend/dump), as it holds them now. */
	public static List<JsonObject> dump(String kind) {
		try (InputStream in = new URL("http://api.sampleclinic.example:" + BackendServer.port() + "/__backend/dump?kind=" + kind).openStream()) {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("Data")) {
				rows.add(e.getAsJsonObject());
			}
			return rows;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
