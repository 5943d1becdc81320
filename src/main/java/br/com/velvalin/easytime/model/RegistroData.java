/*
 * Maps the registro table, whose rows each hold an order number, a timestamp, a float tempo, and
 * the elemento_id and estudo_id they belong to. The database generates registro_id on insert. The
 * helpers read or delete rows by that id or by elemento_id or estudo_id, through the DAO from
 * DatabaseManager. Objects are filled through the setters and saved with insert or update.
 * Failures are logged and give null, -1, false or no change.
 */
package br.com.velvalin.easytime.model;

import android.util.Log;

import br.com.velvalin.easytime.db.DatabaseManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "registro")
public class RegistroData extends DefaultData {

    /**
     * generatedId makes the database assign this value on create, and ORMLite then writes the new
     * value back into this field.
     */
    @DatabaseField(columnName = "registro_id", generatedId = true)
    private int registroId;

    @DatabaseField(columnName = "ordemregistro")
    private int ordemRegistro;

    @DatabaseField(columnName = "datahora")
    private Date dataHora;

    @DatabaseField(columnName = "elemento_id")
    private int elemento_id;

    @DatabaseField(columnName = "tempo")
    private float tempo;

    @DatabaseField(columnName = "estudo_id")
    private int estudo_id;

    public int getRegistroId() {
        return registroId;
    }

    public void setRegistroId(int registroId) {
        this.registroId = registroId;
    }

    public int getOrdemRegistro() {
        return ordemRegistro;
    }

    public void setOrdemRegistro(int ordemRegistro) {
        this.ordemRegistro = ordemRegistro;
    }

    public Date getDataHora() {
        return dataHora;
    }

    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
    }

    public float getTempo() {
        return tempo;
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public int getElemento_id() {
        return elemento_id;
    }

    public void setElemento_id(int elemento_id) {
        this.elemento_id = elemento_id;
    }

    public int getEstudo_id() {
        return estudo_id;
    }

    public void setEstudo_id(int estudo_id) {
        this.estudo_id = estudo_id;
    }

    public List<RegistroData> getAll(){
        List<RegistroData> data = null;

        try{
            data = DatabaseManager.getRegistroDao().queryForAll();
        }catch (SQLException e){
            Log.e(RegistroData.class.getName(), "getAll", e);
        }

        return data;
    }

    /**
     * queryForEq returns every row whose elemento_id equals the argument, in no set order because
     * no ORDER BY is given. It returns null if the query fails.
     */
    public List<RegistroData> getAllByIdElemento(int idElemento){
        List<RegistroData> data = null;

        try{
            data = DatabaseManager.getRegistroDao().queryForEq("elemento_id", idElemento);
        }catch (SQLException e){
            Log.e(RegistroData.class.getName(), "getAll", e);
        }

        return data;
    }

    public List<RegistroData> getAllByIdEstudo(int idEstudo){
        List<RegistroData> data = null;

        try{
            data = DatabaseManager.getRegistroDao().queryForEq("estudo_id", idEstudo);
        }catch (SQLException e){
            Log.e(RegistroData.class.getName(), "getAll", e);
        }

        return data;
    }

    public RegistroData getById(int id){
        RegistroData data;

        try{
            data = DatabaseManager.getRegistroDao().queryForId(id);
        }catch (SQLException e){
            Log.e(RegistroData.class.getName(), "getById", e);
            data = null;
        }

        return data;
    }

    /**
     * Returns the registro_id that ORMLite copied into this object during create; -1 if create
     * threw.
     */
    public int insert(){

        try{
            DatabaseManager.getRegistroDao().create(this);
            return this.registroId;
        }catch (SQLException e){
            Log.e(RegistroData.class.getName(), "insert", e);
        }

        return -1;
    }

    public void update(){
        try{
            DatabaseManager.getRegistroDao().update(this);
        }catch (SQLException e){
            Log.e(RegistroData.class.getName(), "update", e);
        }
    }

    public static void deleteAll(){
        try {
            List<RegistroData> list = DatabaseManager.getRegistroDao().queryForAll();
            DatabaseManager.getRegistroDao().delete(list);
        }catch (Exception e){
            Log.e(RegistroData.class.getName(), "deleteAll", e);
        }
    }

    /**
     * Works in two steps: it fetches the study's rows by estudo_id, then removes that list by the
     * rows' generated ids.
     */
    public static void deleteByEstudoId(int idEstudo){
        try {
            List<RegistroData> list = DatabaseManager.getRegistroDao().queryForEq("estudo_id", idEstudo);
            DatabaseManager.getRegistroDao().delete(list);
        }catch (Exception e){
            Log.e(RegistroData.class.getName(), "deleteAll", e);
        }
    }

    /**
     * Deletes by r's registro_id, so r must carry the id returned from insert or read back by a
     * query.
     */
    public void delete(RegistroData r){
        try {
            DatabaseManager.getRegistroDao().delete(r);
        }catch (Exception e){
            Log.e(RegistroData.class.getName(), "delete", e);
        }
    }

    /**
     * Any lookup failure is reported as false, the same answer as for an id that is not present.
     */
    public static boolean exists(int idRegistro){
        try{
            return DatabaseManager.getRegistroDao().idExists(idRegistro);
        }catch (Exception e){
            Log.e(RegistroData.class.getName(), "delete", e);
        }

        return false;
    }
}
