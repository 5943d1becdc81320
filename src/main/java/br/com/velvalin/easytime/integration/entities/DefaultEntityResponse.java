/*
 * Base type for replies, which must build a result object from response text.
 */
package br.com.velvalin.easytime.integration.entities;

import org.json.JSONException;

public abstract class DefaultEntityResponse {

	public abstract Object fromJSONString(String result) throws JSONException;

}
