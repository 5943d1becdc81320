/*
 * Carries the reply to an activation: tablet id, next study id, error, validity date and lists of
 * users, units and unit users. fromJSONString builds a fresh instance from response text but reads
 * only the tablet id from the JSON. Every other field of the result keeps its default, zero or
 * null, until it is set through its setter.
 */
package br.com.velvalin.easytime.integration.entities;

import br.com.velvalin.easytime.integration.entities.common.Date;
import br.com.velvalin.easytime.integration.entities.common.ErrorInfo;
import br.com.velvalin.easytime.integration.entities.common.Unit;
import br.com.velvalin.easytime.integration.entities.common.UnitUser;
import br.com.velvalin.easytime.integration.entities.common.User;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationResponse extends DefaultEntityResponse {

	private int IdTablet;
	private int NextIdEstudo;
	private ErrorInfo Error;
	private Date ValidityDate;
	private List<User> Users;
	private List<Unit> Units;
	private List<UnitUser> UnitUsers;
	
	public int getIdTablet() {
		return IdTablet;
	}
	
	public void setIdTablet(int idTablet) {
		IdTablet = idTablet;
	}
	
	public int getNextIdEstudo() {
		return NextIdEstudo;
	}
	
	public void setNextIdEstudo(int nextIdEstudo) {
		NextIdEstudo = nextIdEstudo;
	}
	
	public ErrorInfo getError() {
		return Error;
	}
	
	public void setError(ErrorInfo error) {
		Error = error;
	}
	
	public Date getValidityDate() {
		return ValidityDate;
	}
	
	public void setValidityDate(Date validityDate) {
		ValidityDate = validityDate;
	}
	
	public List<User> getUsers() {
		return Users;
	}

	public void setUsers(List<User> users) {
		Users = users;
	}
	
	public List<Unit> getUnits() {
		return Units;
	}
	
	public void setUnits(List<Unit> units) {
		Units = units;
	}

	public List<UnitUser> getUnitUsers() {
		return UnitUsers;
	}
	
	public void setUnitUsers(List<UnitUser> unitUsers) {
		UnitUsers = unitUsers;
	}

	@Override
	public ActivationResponse fromJSONString(String result) throws JSONException {
		ActivationResponse response = new ActivationResponse();
		
		JSONObject content = new JSONObject(result);
		response.setIdTablet(content.getInt("IdTablet"));
		
		return response;
	}
	
}
