/*
 * Holds the license key, MAC address and version sent for activation. toJSON wraps them in an
 * object under a single "ActivationRequest" key, and toJSONString renders that same object as
 * text.
 */
package br.com.velvalin.easytime.integration.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationRequest extends DefaultEntityRequest {
	private String LicenseKey;
	private String MacAddress;
	private String Version;

	public String getLicenseKey() {
		return LicenseKey;
	}

	public void setLicenseKey(String pLicenseKey) {
		LicenseKey = pLicenseKey;
	}

	public String getMacAddress() {
		return MacAddress;
	}

	public void setMacAddress(String pMacAddress) {
		MacAddress = pMacAddress;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String pVersion) {
		Version = pVersion;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject request = new JSONObject();
		request.put("LicenseKey", this.getLicenseKey());
		request.put("MacAddress", this.getMacAddress());
		request.put("Version", this.getVersion());

		JSONObject result = new JSONObject();
		result.put("ActivationRequest", request);
		
		return result;
	}

	@Override
	public String toJSONString() throws JSONException {
		return this.toJSON().toString();
	}

}
