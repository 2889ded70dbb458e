// Stand-in for the engine: an opened asset's stream.
package com.engine.core.util;

import java.io.InputStream;

public final class StreamSource {
	private final InputStream stream;

	public StreamSource(InputStream stream) {
		this.stream = stream;
	}

	public InputStream stream() {
		return stream;
	}
}
