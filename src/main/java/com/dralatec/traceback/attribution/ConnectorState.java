/*
 * Name and code are fixed at construction. Stage and level change later through synchronized
 * setters, and reset puts both back to null.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.IConnector;

/**
 * How far a connector got: its stage once loaded, or the level of the problem that stopped it.
 * A code other than 0 tells why no connector could be built: 5 the SDK is present but the
 * connector class is missing, 4 loading failed.
 */
final class ConnectorState {

	enum Stage {
		LOADED, READY
	}

	enum Level {
		MISMATCH, UNSUPPORTED, ERROR
	}

	final String name;
	final int code;

	/**
	 * Both are null until a setter runs, and again after reset.
	 */
	Stage stage;
	Level level;

	ConnectorState(IConnector connector) {
		this(connector.getConnectorName(), 0);
	}

	ConnectorState(String name, int code) {
		this.name = name;
		this.code = code;
	}

	synchronized void setStage(Stage stage) {
		this.stage = stage;
	}

	synchronized void setLevel(Level level) {
		this.level = level;
	}

	synchronized void reset() {
		stage = null;
		level = null;
	}
}
