/*
 * Immutable Serializable holder for the vision, mission, values and error strings parsed from the
 * SOAP reply. It reaches the activity either directly or as the object of a CacheObject.
 */
package sa.gov.brivetra.mohinfo;

import java.io.Serializable;

class AboutMOHInfo implements Serializable {

	private String _vision;
	private String _mission;
	private String _values;
	private String _error;
	
	public AboutMOHInfo (String vision, String mission, String values, String error) {
		_vision = vision;
		_mission = mission;
		_values = values;
		_error = error;
	}
	
	public String getVision() {
		return 	_vision;
	}
	
	public String getMission() {
		return _mission;
	}
	
	public String getValues() {
		return _values;
	}
	
	public String getError() {
		return _error;
	}
}
