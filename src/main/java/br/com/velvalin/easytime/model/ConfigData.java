/*
 * Holds the application's settings as one row of the ORMLite table config: server and video
 * addresses, the next study number, the tablet number, one last-update Date per synchronized data
 * set, FTP connection details, video capture limits and several boolean switches. Getters and
 * setters only move values in and out of fields, and nothing is persisted until insert or update
 * is called. get reads a row back by its config_id through the DAO obtained from DatabaseManager.
 * All three database methods catch SQLException and log it, then report failure through a return
 * value or not at all, so callers never see the exception.
 */
package br.com.velvalin.easytime.model;

import android.util.Log;

import br.com.velvalin.easytime.db.DatabaseManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;

/**
 * Objeto de dados de Config
 * 
 * 
 */
@DatabaseTable(tableName = "config")
public class ConfigData {
	/**
	 * Primary key set by the caller, not generated: with id = true, insert stores whatever value
	 * is here. Two inserts with the same id collide, and the second one fails.
	 */
	@DatabaseField(columnName = "config_id", id = true)
	private int id;
	
	@DatabaseField(columnName = "server_address")
	private String serverAddress;
	@DatabaseField(columnName = "server_video_address")
	private String serverVideoAddress;
	/**
	 * Persisted counter for the next study number. This class only stores it, so whoever reads and
	 * advances it must call update for the new value to survive a restart.
	 */
	@DatabaseField(columnName = "next_study_id")
	private int nextStudyId;
	
	@DatabaseField(columnName = "tablet_id")
	private int tabletId;
	
	/**
	 * Each of these Date columns marks when one data set was last synchronized. They are
	 * independent of each other and stay null until a setter assigns them and the row is saved.
	 */
	@DatabaseField(columnName = "machineequipament_last_updated")
	private Date machineEquipamentoLastUpdated;
	@DatabaseField(columnName = "unit_last_updated")
	private Date unitLastUpdated;
	@DatabaseField(columnName = "sector_last_updated")
	private Date sectorLastUpdated;
	@DatabaseField(columnName = "user_last_updated")
	private Date userLastUpdated;
	@DatabaseField(columnName = "unit_user_last_updated")
	private Date unitUserLastUpdated;
	
	@DatabaseField(columnName = "model_last_updated")
	private Date modelLastUpdated;
	/**
	 * Boolean switch stored beside the itinerary-operation timestamp; like every primitive boolean
	 * here it is false on a newly constructed object until set or loaded.
	 */
	@DatabaseField(columnName = "import_itinerary_operation")
	private boolean importItineraryOperation;
	@DatabaseField(columnName = "itinerary_operation_last_updated")
	private Date itineraryOperationLastUpdated;
	@DatabaseField(columnName = "model_process_sector_last_updated")
	private Date modelProcessSectorLastUpdated;
	@DatabaseField(columnName = "operation_last_updated")
	private Date operationLastUpdated;
	@DatabaseField(columnName = "process_last_updated")
	private Date processLastUpdated;
	@DatabaseField(columnName = "operation_sector_last_updated")
	private Date operationSectorLastUpdated;
	
	/**
	 * FTP connection settings, each a nullable String column returned exactly as stored, with no
	 * trimming or validation in this class.
	 */
	@DatabaseField(columnName = "ftp_address")
	private String ftpAddress;
	@DatabaseField(columnName = "ftp_user")
	private String ftpUser;
	@DatabaseField(columnName = "ftp_senha")
	private String ftpSenha;
	@DatabaseField(columnName = "ftp_directory")
	private String ftpDirectory;
	
	/**
	 * Recording time, maximum recording time and video quality are plain ints with no unit or
	 * range check here. Any value, including zero or a negative number, is stored and returned
	 * unchanged.
	 */
	@DatabaseField(columnName = "tempo_filmagem")
	private int tempoFilmagem;
	
	/**
	 * The column names are min_dips_dia and min_dips_hora, while the fields are minutosDispDia and
	 * minutosDispHora. Any query written by column name must use the column spelling, not the
	 * field spelling.
	 */
	@DatabaseField(columnName = "min_dips_dia")
	private int minutosDispDia;
	@DatabaseField(columnName = "min_dips_hora")
	private int minutosDispHora;
	
	@DatabaseField(columnName = "qualidade_video")
	private int qualidade_video;
	
	/**
	 * Primitive fields: a freshly constructed ConfigData holds false in every boolean and 0 in
	 * every int until a setter runs or the object is loaded by get.
	 */
	@DatabaseField(columnName = "cap_video")
	private boolean capVideo;
	
	
	@DatabaseField(columnName = "tempo_maximo_filmagem")
	private int tempoMaximoFilmagem;
	
	@DatabaseField(columnName = "query_from_start")
	private boolean queryFromStart;
	
	@DatabaseField(columnName = "unidade")
	private int unidade;
	
	@DatabaseField(columnName = "converter_video")
	private boolean converter_video;
	
	@DatabaseField(columnName = "required_study_machineequipment")
	private boolean requiredStudyMachineEquipment;
	
	/**
	 * Last persisted switch; every annotated field above is written by both insert and update, so
	 * adding a column means adding an annotated field here.
	 */
	@DatabaseField(columnName = "all_syncdata_paginated")
	private boolean allSyncDataPaginated;
	
	public int getTempoFilmagem() {
		return tempoFilmagem;
	}

	public void setTempoFilmagem(int tempoFilmagem) {
		this.tempoFilmagem = tempoFilmagem;
	}

	public int getTempoMaximoFilmagem() {
		return tempoMaximoFilmagem;
	}

	public void setTempoMaximoFilmagem(int tempoMaximoFilmagem) {
		this.tempoMaximoFilmagem = tempoMaximoFilmagem;
	}

	public int getQualidade_video() {
		return qualidade_video;
	}

	public void setQualidade_video(int qualidade_video) {
		this.qualidade_video = qualidade_video;
	}

	public boolean isCapVideo() {
		return capVideo;
	}

	public void setCapVideo(boolean capVideo) {
		this.capVideo = capVideo;
	}

	/**
	 * Returns the constant true without reading any field. No column backs it, so it cannot be
	 * switched off through the database.
	 */
	public boolean continuousChronoEnabled() {
		return true;
	}
	

	public boolean isQueryFromStart() {
		return queryFromStart;
	}

	public void setQueryFromStart(boolean queryFromStart) {
		this.queryFromStart = queryFromStart;
	}

	public int getUnidade() {
		return unidade;
	}

	public void setUnidade(int unidade) {
		this.unidade = unidade;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getServerVideoAddress() {
		return serverVideoAddress;
	}

	public void setServerVideoAddress(String serverVideoAddress) {
		this.serverVideoAddress = serverVideoAddress;
	}

	public int getTabletId() {
		return tabletId;
	}

	public void setTabletId(int tabletId) {
		this.tabletId = tabletId;
	}

	public int getNextStudyId() {
		return nextStudyId;
	}

	public void setNextStudyId(int nextStudyId) {
		this.nextStudyId = nextStudyId;
	}

	public Date getMachineEquipamentoLastUpdated() {
		return machineEquipamentoLastUpdated;
	}

	public void setMachineEquipamentoLastUpdated(
			Date machineEquipamentoLastUpdated) {
		this.machineEquipamentoLastUpdated = machineEquipamentoLastUpdated;
	}

	public Date getModelLastUpdated() {
		return modelLastUpdated;
	}

	public void setModelLastUpdated(Date modelLastUpdated) {
		this.modelLastUpdated = modelLastUpdated;
	}

	public boolean isImportItineraryOperation() {
		return importItineraryOperation;
	}

	public void setImportItineraryOperation(boolean importItineraryOperation) {
		this.importItineraryOperation = importItineraryOperation;
	}

	public Date getItineraryOperationLastUpdated() {
		return itineraryOperationLastUpdated;
	}

	public void setItineraryOperationLastUpdated(
			Date itineraryOperationLastUpdated) {
		this.itineraryOperationLastUpdated = itineraryOperationLastUpdated;
	}

	public Date getModelProcessSectorLastUpdated() {
		return modelProcessSectorLastUpdated;
	}

	public void setModelProcessSectorLastUpdated(
			Date modelProcessSectorLastUpdated) {
		this.modelProcessSectorLastUpdated = modelProcessSectorLastUpdated;
	}

	public Date getOperationLastUpdated() {
		return operationLastUpdated;
	}

	public void setOperationLastUpdated(Date operationLastUpdated) {
		this.operationLastUpdated = operationLastUpdated;
	}

	public Date getOperationSectorLastUpdated() {
		return operationSectorLastUpdated;
	}

	public void setOperationSectorLastUpdated(Date operationSectorLastUpdated) {
		this.operationSectorLastUpdated = operationSectorLastUpdated;
	}
	
	public Date getProcessLastUpdated() {
		return processLastUpdated;
	}

	public void setProcessLastUpdated(Date processLastUpdated) {
		this.processLastUpdated = processLastUpdated;
	}

	public Date getSectorLastUpdated() {
		return sectorLastUpdated;
	}

	public void setSectorLastUpdated(Date sectorLastUpdated) {
		this.sectorLastUpdated = sectorLastUpdated;
	}

	public Date getUnitLastUpdated() {
		return unitLastUpdated;
	}

	public void setUnitLastUpdated(Date unitLastUpdated) {
		this.unitLastUpdated = unitLastUpdated;
	}

	public Date getUnitUserLastUpdated() {
		return unitUserLastUpdated;
	}

	public void setUnitUserLastUpdated(Date unitUserLastUpdated) {
		this.unitUserLastUpdated = unitUserLastUpdated;
	}

	public Date getUserLastUpdated() {
		return userLastUpdated;
	}

	public void setUserLastUpdated(Date userLastUpdated) {
		this.userLastUpdated = userLastUpdated;
	}

	public String getFtpAddress() {
		return ftpAddress;
	}

	public void setFtpAddress(String ftpAddress) {
		this.ftpAddress = ftpAddress;
	}

	public String getFtpUser() {
		return ftpUser;
	}

	public void setFtpUser(String ftpUser) {
		this.ftpUser = ftpUser;
	}

	public String getFtpSenha() {
		return ftpSenha;
	}

	public void setFtpSenha(String ftpSenha) {
		this.ftpSenha = ftpSenha;
	}

	public String getFtpDirectory() {
		return ftpDirectory;
	}

	public void setFtpDirectory(String ftpDirectory) {
		this.ftpDirectory = ftpDirectory;
	}

	public int getMinutosDispDia() {
		return minutosDispDia;
	}

	public void setMinutosDispDia(int minutosDispDia) {
		this.minutosDispDia = minutosDispDia;
	}

	public int getMinutosDispHora() {
		return minutosDispHora;
	}

	public void setMinutosDispHora(int minutosDispHora) {
		this.minutosDispHora = minutosDispHora;
	}

	public boolean isConverter_video() {
		return converter_video;
	}

	public void setConverter_video(boolean converter_video) {
		this.converter_video = converter_video;
	}

	public boolean isRequiredStudyMachineEquipment() {
		return requiredStudyMachineEquipment;
	}

	public void setRequiredStudyMachineEquipment(
			boolean requiredStudyMachineEquipment) {
		this.requiredStudyMachineEquipment = requiredStudyMachineEquipment;
	}

	public boolean isAllSyncDataPaginated() {
		return allSyncDataPaginated;
	}

	public void setAllSyncDataPaginated(boolean allSyncDataPaginated) {
		this.allSyncDataPaginated = allSyncDataPaginated;
	}
	
	/**
	 * Obtém o objeto de dados de acordo com o id passado
	 * 
	 * @param id
	 */
	public ConfigData get(int id) {
		try {
			// Instance method that ignores this object's fields: it loads a separate ConfigData
			// for the given id. ORMLite's queryForId gives null when no row has that id, so
			// callers get null both for a missing row and for a database error.
			return DatabaseManager.getConfigDao().queryForId(id);
		} catch (SQLException e) {
			Log.e(ConfigData.class.getName(), "get", e);
			return null;
		}
	}

	// Metodos principais

	/**
	 * Inseri o conteudo do objeto no banco de dados andropod
	 * 
	 * @return o id inserido
	 */
	public int insert() {
		// -1 marks failure. Because id is caller-assigned, a successful call returns the id set
		// before calling; for example, setId(1) then insert() returns 1.
		int r = -1;
		try {
			// create inserts a new row holding every annotated field. It throws SQLException if a
			// row with this config_id already exists, and in that case the method returns -1.
			DatabaseManager.getConfigDao().create(this);
			r = id;
			return r;
		} catch (SQLException e) {
			Log.e(ProcessData.class.getName(), "insert", e);
		}
		return r;
	}

	/**
	 * Atualiza o conteudo do objeto no banco de dados andropod
	 */
	public void update() {
		try {
			// update writes all columns of the row whose config_id equals this id. If no such row
			// exists, nothing is written and the DAO's row count is not checked, so a
			// never-inserted object is not saved. Errors are only logged.
			DatabaseManager.getConfigDao().update(this);
		} catch (SQLException e) {
			Log.e(ConfigData.class.getName(), "update", e);
		}
	}
	
	

}
