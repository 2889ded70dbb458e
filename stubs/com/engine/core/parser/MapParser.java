// Stand-in for the engine's level reader. A level file is plain text, one entity a line:
// name, x, y and thirteen shorts, separated by blanks; '#' starts a comment.
package com.engine.core.parser;

import com.engine.core.map.MapData;
import com.engine.core.map.MapEntity;
import com.engine.core.util.StreamSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class MapParser {
	private MapParser() {
	}

	public static MapData parse(StreamSource source) throws IOException {
		MapData map = new MapData();
		BufferedReader reader = new BufferedReader(new InputStreamReader(source.stream(), StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\s+");
			short[] params = new short[f.length - 3];
			for (int i = 0; i < params.length; i++) {
				params[i] = Short.parseShort(f[i + 3]);
			}
			map.entities.add(new MapEntity(f[0], Float.parseFloat(f[1]), Float.parseFloat(f[2]), params));
		}
		reader.close();
		return map;
	}
}
