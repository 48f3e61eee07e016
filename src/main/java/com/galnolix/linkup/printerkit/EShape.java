package com.galnolix.linkup.printerkit;

/**
 * These constants carry no data, so callers identify a shape by the constant alone.
 */
public enum EShape {

    SOLID_LINE,///< Solid line

	RECT;///< rectangular frame

}
