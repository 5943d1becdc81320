/*
 * Holds one time study as a row of the study table through ORMLite, with int ids that point at
 * unit, user, machine, model, sector, process, operation and observation unit rows, plus measured
 * times, a rating and production figures. Instance and static methods reach the table through the
 * study DAO from DatabaseManager. Each of them catches database errors, logs them and falls back
 * to a null, -1 or false result instead of throwing. Two orders are offered: the natural order by
 * id, which getAll uses, and the StudyDate comparator, which puts the newest study first.
 */
package br.com.velvalin.easytime.model;

import android.util.Log;

import br.com.velvalin.easytime.db.DatabaseManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "study")
public class StudyData extends DefaultData implements Comparable<StudyData>{

    /**
     * The database generates this key on create, and ORMLite writes it back into this field, which
     * is the value insert returns.
     */
    @DatabaseField(columnName="study_id", generatedId=true)
    private int id;
    
    @DatabaseField(columnName="unidade_id")
    private int unidadeId;

    @DatabaseField(columnName="user_id")
    private int user;

    @DatabaseField(columnName="operator")
    private String operator;

    @DatabaseField(columnName="machineequipament_id")
    private int machineEquipament;

    /**
     * This is the value the StudyDate comparator reads, so it must be set on every study sorted
     * with that comparator.
     */
    @DatabaseField(columnName="inserted_datetime")
    private Date insertedDateTime;

    @DatabaseField(columnName="model_id")
    private int model;

    @DatabaseField(columnName="sector_id")
    private int sector;

    @DatabaseField(columnName="process_id")
    private int process;

    @DatabaseField(columnName="operation_id")
    private int operation;

    @DatabaseField(columnName="observation_unit_id")
    private int observationUnit;

    @DatabaseField(columnName="observacao")
    private String obs_estudo;
    
    @DatabaseField(columnName="avaliacao_ritmo")
    private float avalRitmo;


    @DatabaseField(columnName="prod_hora")
    private double prodHora;

    @DatabaseField(columnName="prod_dia")
    private double prodDia;

    @DatabaseField(columnName="complement")
    private String complement;

    @DatabaseField(columnName="tolerancia")
    private int tolerancia;

    @DatabaseField(columnName="tempo_estudo")
    private float tempoEstudo;

    @DatabaseField(columnName="temp_padrao")
    private double tempPadrao;

    @DatabaseField(columnName="type")
    private int type;

    @DatabaseField(columnName="version")
    private String version;

    @DatabaseField(columnName="nome_video")
    private String nomeVideo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUser() {
        return user;
    }

    public int getUnidadeId() {
        return unidadeId;
    }

    public void setUnidadeId(int unidadeId) {
        this.unidadeId = unidadeId;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public int getMachineEquipament() {
        return machineEquipament;
    }

    public void setMachineEquipament(int machineEquipament) {
        this.machineEquipament = machineEquipament;
    }

    public Date getInsertedDateTime() {
        return insertedDateTime;
    }

    public void setInsertedDateTime(Date insertedDateTime) {
        this.insertedDateTime = insertedDateTime;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getSector() {
        return sector;
    }

    public void setSector(int sector) {
        this.sector = sector;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getObservationUnit() {
        return observationUnit;
    }

    public void setObservationUnit(int observationUnit) {
        this.observationUnit = observationUnit;
    }

    public String getObs_estudo() {
        return obs_estudo;
    }

    public float getAvalRitmo() {
        return avalRitmo;
    }

    public void setAvalRitmo(float avalRitmo) {
        this.avalRitmo = avalRitmo;
    }

    public int getTolerancia() {
        return tolerancia;
    }

    public void setTolerancia(int tolerancia) {
        this.tolerancia = tolerancia;
    }

    public void setObs_estudo(String obs_estudo) {
        this.obs_estudo = obs_estudo;
    }

    public double getTempPadrao() {
        return tempPadrao;
    }

    public void setTempPadrao(double tempPadrao) {
        this.tempPadrao = tempPadrao;
    }

    public double getProdHora() {
        return prodHora;
    }

    public void setProdHora(double prodHora) {
        this.prodHora = prodHora;
    }

    public double getProdDia() {
        return prodDia;
    }

    public void setProdDia(double prodDia) {
        this.prodDia = prodDia;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    /**
     * Loads every study and sorts it with compareTo, so ids ascend: stored rows 5, 2 and 9 come
     * back as 2, 5 and 9. On a SQLException the error is logged and null is returned, so callers
     * must check for null and not only for an empty list.
     */
    public List<StudyData> getAll(){
        List<StudyData> list = null;
        try {
            list = DatabaseManager.getStudyDao().queryForAll();
            Collections.sort(list);
        } catch (SQLException ex) {
            Log.e(StudyData.class.getName(), "getAll", ex);
        }
        return list;
    }

    /**
     * Returns the row whose study_id equals id. It returns null both when no row matches and when
     * the query fails.
     */
    public StudyData getById(int id){
        StudyData data = null;
        try {
            data = DatabaseManager.getStudyDao().queryForId(id);
        } catch (SQLException ex) {
            Log.e(StudyData.class.getName(), "getById", ex);
        }
        return data;
    }

    public float getTempoEstudo() {
        return tempoEstudo;
    }

    public void setTempoEstudo(float tempoEstudo) {
        this.tempoEstudo = tempoEstudo;
    }

    public String getNomeVideo() {
        return nomeVideo;
    }

    public void setNomeVideo(String nomeVideo) {
        this.nomeVideo = nomeVideo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Creates the row and returns the key the database generated for it. A return of -1 means the
     * insert failed and the error was logged.
     */
    public int insert(){
        try {
            DatabaseManager.getStudyDao().create(this);
        } catch (SQLException ex) {
            Log.e(StudyData.class.getName(), "insert", ex);
            return -1;
        }
        return this.id;
    }

    /**
     * Writes every column of this object over the row with the same id. Failures are only logged,
     * so the caller cannot tell whether the row changed.
     */
    public void update(){
        try {
            DatabaseManager.getStudyDao().update(this);
        } catch (SQLException ex) {
            Log.e(StudyData.class.getName(), "update", ex);
        }
    }


    /**
     * Reads every row and then deletes that list in one DAO call. Any exception, not only a
     * SQLException, is caught and logged, and if the read fails nothing is deleted.
     */
    public static void deleteAll(){
        try {
            List<StudyData> list = DatabaseManager.getStudyDao().queryForAll();
            DatabaseManager.getStudyDao().delete(list);
        } catch (Exception e) {
            Log.e(StudyData.class.getName(), "deleteAll",e);
        }
    }

    /**
     * Removes the row that has this object's id, and logs any exception instead of throwing it.
     */
    public void delete(){
        try {
            DatabaseManager.getStudyDao().delete(this);
        } catch (Exception e) {
            Log.e(StudyData.class.getName(), "delete",e);
        }
    }

    /**
     * Removes the row by its key without loading it first. An id with no matching row is not
     * reported.
     */
    public static void delete(int id){
        try {
            DatabaseManager.getStudyDao().deleteById(id);

        } catch (Exception e) {
            Log.e(StudyData.class.getName(), "delete",e);
        }
    }

    /**
     * Returns false both when the id is absent and when the lookup throws.
     */
    public static boolean exists(int id){
        try {
            return DatabaseManager.getStudyDao().idExists(id);
        } catch (Exception e) {
            Log.e(StudyData.class.getName(), "delete",e);
        }
        return false;
    }

    /**
     * Sorts newest first by comparing s2's date with s1's, which reverses Date's natural order.
     * With s1 at 10:00 and s2 at 11:00 it returns a positive value, so s2 goes before s1. Both
     * dates must be non-null, because compareTo is called on the second one.
     */
    public static Comparator<StudyData> StudyDate = new Comparator<StudyData>() {

        public int compare(StudyData s1, StudyData s2) {

                   
           Date date1 = s1.getInsertedDateTime();

            Date date2 = s2.getInsertedDateTime();

            return date2.compareTo(date1);

        }};


    /**
     * This is the natural order and it uses the id only, with equal ids comparing as 0. It ignores
     * inserted_datetime, so getAll returns studies in key order, not date order.
     */
    @Override
    public int compareTo(StudyData studyData) {
        if (this.id < studyData.id)
            return -1;
        if (this.id > studyData.id)
            return 1;
        return 0;
    }
}
