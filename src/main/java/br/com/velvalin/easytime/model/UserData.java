/*
 * Maps the user table, which holds login, name, password, default unit and an update time, and
 * loads those rows from JSON records. LoadByJSON builds the object, insert stores it under the id
 * it carries, and getByUsername finds it again by login. Each database call catches its
 * SQLException and returns null, false or -1; delete and update only log the error.
 */
package br.com.velvalin.easytime.model;

import android.util.Log;

import br.com.velvalin.easytime.db.DatabaseManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "user")
public class UserData {
    /**
     * This value comes from the JSON Id and is not generated, and insert returns it.
     */
    @DatabaseField(columnName="user_id", id=true)
    private int id;

    @DatabaseField(columnName="login")
    private String login;

    @DatabaseField(columnName="name")
    private String name;

    @DatabaseField(columnName="password")
    private String password;

    /**
     * LoadByJSON does not set this field, so an imported user keeps it null until the setter fills
     * it.
     */
    @DatabaseField(columnName="atualizado_em")
    private Date atualizadoEm;

    @DatabaseField(columnName="unidade_padrao_id")
    private int unidadePadraoId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Date getAtualizadoEm() {
        return atualizadoEm;
    }

    public void setAtualizadoEm(Date atualizadoEm) {
        this.atualizadoEm = atualizadoEm;
    }

    public int getUnidadePadraoId() {
        return unidadePadraoId;
    }

    public void setUnidadePadraoId(int unidadePadraoId) {
        this.unidadePadraoId = unidadePadraoId;
    }

    /**
     * Looks for an exact match on the login column and returns the first row. It returns null when
     * there is no match or the query fails, and it does not check the password.
     */
    public UserData getByUsername(String username){
        try {
            List<UserData> list = DatabaseManager.getUserDao().queryForEq("login",username);
            if(!list.isEmpty()){
                return list.get(0);
            }
        } catch (SQLException ex) {
            Log.e(UserData.class.getName(), "getByUsername", ex);
        }
        return null;
    }

    /**
     * On a SQLException it prints the stack trace and returns false, the same result as for an
     * absent id.
     */
    public static boolean exists(int id){
        try {
            return DatabaseManager.getUserDao().idExists(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void delete(){
        try {
            DatabaseManager.getUserDao().delete(this);
        } catch (SQLException e) {
            Log.e(UserData.class.getName(), "update",e);
        }
    }

    /**
     * Returns the id on success, or -1 after logging the error.
     */
    public int insert(){
        try {
            DatabaseManager.getUserDao().create(this);
        } catch (SQLException ex) {
            Log.e(UserData.class.getName(), "insert", ex);
            return -1;
        }
        return this.id;
    }

    /**
     * Overwrites the row with the same id; errors are only logged.
     */
    public void update(){
        try {
            DatabaseManager.getUserDao().update(this);
        } catch (SQLException ex) {
            Log.e(UserData.class.getName(), "update", ex);
        }
    }

    /**
     * Reads the keys Id, Nome, Login, Senha and IdUnidadePadrao in that order. The first missing
     * key stops the reads and is logged, and the partly filled object is still returned. A null
     * input gives null.
     */
    public static UserData LoadByJSON(JSONObject json){
        UserData obj = null;

        if(json != null) {
            try {
                obj = new UserData();
                obj.id = json.getInt("Id");
                obj.name = json.getString("Nome");
                obj.login = json.getString("Login");
                obj.password = json.getString("Senha");
                obj.unidadePadraoId = json.getInt("IdUnidadePadrao");

            } catch (JSONException ex) {
                Log.e("IMPORT", ex.getMessage());
            }
        }
        return obj;
    }
}
