/*
 * Base type for outgoing entities, which must supply both a JSON object and its text form.
 */
package br.com.velvalin.easytime.integration.entities;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DefaultEntityRequest {

	public abstract JSONObject toJSON() throws JSONException;

	public abstract String toJSONString() throws JSONException;
	
}
