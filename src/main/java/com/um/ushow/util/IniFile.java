/*
 * Parses an ini-style file into an ordered map of sections, each an ordered map of keys to values.
 * The constructor reads the file once, ReadLong looks values up and parses them, and WriteLong
 * changes only memory. UpdateFile rewrites the whole file from the maps, so comment lines and key
 * lines outside any section are not kept.
 */
package com.um.ushow.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small .ini file: [section] lines and key=value lines. Read when created (a missing file is
 * empty); the Write* calls change memory only until UpdateFile() writes the file.
 */
public class IniFile {
	private final String path;
	/**
	 * LinkedHashMap keeps sections and keys in file order, with new ones appended in insertion
	 * order.
	 */
	private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	public IniFile(String path) throws IOException {
		this.path = path;
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			Map<String, String> current = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// A repeated section header merges into the section already read.
				if (line.startsWith("[") && line.endsWith("]")) {
					current = section(line.substring(1, line.length() - 1).trim());
				} else if (current != null && line.indexOf('=') > 0 && !line.startsWith(";")) {
					int eq = line.indexOf('=');
					current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} finally {
			reader.close();
		}
	}

	private Map<String, String> section(String name) {
		Map<String, String> s = sections.get(name);
		if (s == null) {
			s = new LinkedHashMap<String, String>();
			sections.put(name, s);
		}
		return s;
	}

	/**
	 * Returns defaultValue when the section or key is absent or the value is not a decimal long,
	 * such as "12x".
	 */
	public long ReadLong(String section, String key, long defaultValue) {
		Map<String, String> s = sections.get(section);
		String value = s == null ? null : s.get(key);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void WriteLong(String section, String key, long value) {
		section(section).put(key, String.valueOf(value));
	}

	/**
	 * Truncates and rewrites the file. A section with no keys is still written as its header.
	 */
	public void UpdateFile() throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			for (Map.Entry<String, Map<String, String>> s : sections.entrySet()) {
				writer.write("[" + s.getKey() + "]\n");
				for (Map.Entry<String, String> e : s.getValue().entrySet()) {
					writer.write(e.getKey() + "=" + e.getValue() + "\n");
				}
			}
		} finally {
			writer.close();
		}
	}
}
