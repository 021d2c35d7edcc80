package com.lansatec.app.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds the scene description the voice service reads: the scene tag, its commands (each with the
 * phrases that call it) and, when given, the fuzzy words and the scene's extra data.
 */
public class JsonUtils {

	public static JSONObject toJson(String scene, Map<?, ?> commands, Map<?, ?> fuzzyWords,
			JSONObject extra) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("_scene", scene);
		// commands must not be null, because toObject iterates it. fuzzyWords and extra may be
		// null and are then left out.
		json.put("_commands", toObject(commands));
		if (fuzzyWords != null) {
			json.put("_fuzzy_words", toObject(fuzzyWords));
		}
		if (extra != null) {
			json.put("_extra", extra);
		}
		return json;
	}

	private static JSONObject toObject(Map<?, ?> map) throws JSONException {
		JSONObject object = new JSONObject();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			// String arrays become JSON arrays: {"next": ["next one", "go on"]} gives
			// "next":["next one","go on"]. Other values go in as they are.
			if (value instanceof String[]) {
				JSONArray array = new JSONArray();
				for (String word : (String[]) value) {
					array.put(word);
				}
				value = array;
			}
			// Keys pass through String.valueOf, so two keys with the same string form leave only
			// the last.
			object.put(String.valueOf(entry.getKey()), value);
		}
		return object;
	}
}
