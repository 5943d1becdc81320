/*
 * Holds one user's id, login, name, password and two flags, active and excluded, as an element of
 * the activation response's user list. Each accessor reads or writes its field as is, with no
 * checks.
 */
package br.com.velvalin.easytime.integration.entities.common;

public class User {
	private int Id;
	private String Login;
	private String Name;
	private String Password;
	private boolean Active;
	private boolean Excluded;
	
	public int getId() {
		return Id;
	}
	
	public void setId(int id) {
		Id = id;
	}
	
	public String getLogin() {
		return Login;
	}
	
	public void setLogin(String login) {
		Login = login;
	}
	
	public String getName() {
		return Name;
	}
	
	public void setName(String name) {
		Name = name;
	}
	
	public String getPassword() {
		return Password;
	}
	
	public void setPassword(String password) {
		Password = password;
	}
	
	public boolean isActive() {
		return Active;
	}
	
	public void setActive(boolean active) {
		Active = active;
	}
	
	public boolean isExcluded() {
		return Excluded;
	}
	
	public void setExcluded(boolean excluded) {
		Excluded = excluded;
	}
}
