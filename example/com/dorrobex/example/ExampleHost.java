/*
 * Plays the engine around module classes under Robolectric: run() copies the widget folder into
 * the app's files directory, builds an activity holding one UZWebView, starts each registered
 * module's ApplicationDelegate, then replays the calls file line by line. A line is either a
 * broadcast to the app or a method call on a module. The main looper is drained after each line so
 * callbacks print in file order.
 */
package com.dorrobex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example host: does the engine's part and no more. It builds a page, reads module.json, runs
 * each module's ApplicationDelegate with the app config in example/config.json, then runs the
 * calls file (-Dcalls=..., one JSON object a line) and prints every callback as
 * MODULE.METHOD ret=JSON err=JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

	/**
	 * Module instances by name, built on first call and reused, so state set by one call stays for
	 * the next.
	 */
	private final Map<String, Object> modules = new HashMap<>();
	private final Map<String, String> classes = new HashMap<>();

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		copyWidget(Paths.get("example/widget"), new File(app.getFilesDir(), "widget").toPath());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UZWebView webView = new UZWebView(activity);
		activity.setContentView(webView);

		AppInfo appInfo = new AppInfo(new JSONObject(read("example/config.json")));
		JSONArray registry = new JSONArray(read("module.json"));
		// Each entry needs name and class, since getString throws when either is missing; delegate
		// is optional and needs a public no-argument constructor.
		for (int i = 0; i < registry.length(); i++) {
			JSONObject module = registry.getJSONObject(i);
			classes.put(module.getString("name"), module.getString("class"));
			if (module.has("delegate")) {
				ApplicationDelegate delegate = (ApplicationDelegate) Class.forName(module.getString("delegate"))
						.getConstructor().newInstance();
				delegate.onApplicationCreate(app, appInfo);
			}
		}

		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.jsonl")));
		for (String line : lines) {
			if (line.trim().isEmpty()) {
				continue;
			}
			JSONObject call = new JSONObject(line);
			if (call.has("broadcast")) {
				Intent intent = new Intent(call.getString("broadcast")).setPackage(app.getPackageName());
				JSONObject extras = call.optJSONObject("extras");
				// Every extra is put as a string, so {"n":3} arrives as "3"; a missing extras
				// object adds none.
				for (Iterator<String> keys = extras == null ? null : extras.keys(); keys != null && keys.hasNext(); ) {
					String key = keys.next();
					intent.putExtra(key, String.valueOf(extras.get(key)));
				}
				app.sendBroadcast(intent);
			} else {
				call(webView, call.getString("module"), call.getString("method"), call.optJSONObject("args"));
			}
			// Runs the work posted to the main looper, so each line's callbacks print before the
			// next line starts.
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		}
	}

	private void call(UZWebView webView, final String name, final String method, JSONObject args) throws Exception {
		Object module = modules.get(name);
		if (module == null) {
			// The module class must have a public constructor taking a UZWebView.
			module = Class.forName(classes.get(name)).getConstructor(UZWebView.class).newInstance(webView);
			modules.put(name, module);
		}
		// Missing args become an empty object; the callback prints every answer, so a context
		// answered several times prints several lines.
		UZModuleContext context = new UZModuleContext(webView, args == null ? new JSONObject() : args,
				(ret, err, delete) -> System.out.println(name + "." + method + " ret=" + ret + " err=" + err));
		// Calls the public method named jsmethod_ plus the method name, e.g. open gives
		// jsmethod_open, taking the context.
		module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	/** The engine ships the app's widget folder with the app; widget:// paths point into it. */
	private static void copyWidget(Path from, Path to) throws Exception {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// The walk yields from itself first, whose relative path is empty, so to is
				// created before any file lands under it.
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target);
				}
			}
		}
	}
}
