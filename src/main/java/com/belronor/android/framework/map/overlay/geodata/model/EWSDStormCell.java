package com.belronor.android.framework.map.overlay.geodata.model;

/**
 * Storm cell that carries an integer cell type, which is used to sort it, color it and pick its
 * icon.
 */
public interface EWSDStormCell extends StormCellBase {
	int getCellType();
}
