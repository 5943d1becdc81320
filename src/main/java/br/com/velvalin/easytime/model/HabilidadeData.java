/*
 * Stores one skill option in the ORMLite table habilidade, laid out like the effort table: a
 * caller-chosen id, a label texto, a numeric valor and a display string textovalor. Rows are saved
 * through insert, using either this instance or four given values, and through update. They are
 * read back through getById and getAll. Each method logs a SQLException and returns -1 or null
 * rather than throwing, so callers must test the result.
 */
package br.com.velvalin.easytime.model;

import android.util.Log;

import br.com.velvalin.easytime.db.DatabaseManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * Objeto de dados de Habilidade
 * 
 * 
 */
@DatabaseTable(tableName = "habilidade")
public class HabilidadeData extends DefaultData {

	/**
	 * Caller-assigned primary key: it is not generated, so it must be set before insert, and a
	 * duplicate makes create fail.
	 */
	@DatabaseField(columnName = "id", id = true)
	private int id;
	@DatabaseField(canBeNull = false, columnName = "texto")
	private String texto;
	/**
	 * valor is a primitive double, so an object never given a value stores 0.0 here.
	 */
	@DatabaseField(canBeNull = true, columnName = "valor")
	private double valor;
	@DatabaseField(canBeNull = false, columnName = "textovalor")
	private String textovalor;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public String getTextovalor() {
		return textovalor;
	}

	public void setTextovalor(String textovalor) {
		this.textovalor = textovalor;
	}

	public int insert() {
		int r = -1;
		try {
			DatabaseManager.getHabilidadeDao().create(this);
			r = id;

		} catch (SQLException e) {
			Log.e(HabilidadeData.class.getName(), "insert", e);
		}

		return r;
	}

	/**
	 * Inseri o conteudo do objeto no banco de dados andropod
	 * 
	 * @return o id inserido
	 */
	public int insert(int newId, String newTexto, double newValor,
			String newTextovalor) {
		int r = -1;
		try {
			// Saves a new object built from the arguments instead of this one. It returns newId on
			// success and -1 if create fails, for example on a duplicate id or a null texto.
			HabilidadeData data = new HabilidadeData();
			data.setId(newId);
			data.setTexto(newTexto);
			data.setValor(newValor);
			data.setTextovalor(newTextovalor);
			DatabaseManager.getHabilidadeDao().create(data);
			r = data.getId();

		} catch (SQLException e) {
			Log.e(HabilidadeData.class.getName(), "insert", e);
		}
		return r;
	}

	/**
	 * Atualiza o conteudo do objeto no banco de dados andropod
	 */
	public void update() {
		try {
			// update matches on id. An id with no row changes nothing, and the DAO's row count is
			// not checked.
			DatabaseManager.getHabilidadeDao().update(this);
		} catch (SQLException e) {
			Log.e(HabilidadeData.class.getName(), "update", e);
		}
	}

	/**
	 * Obtém o objeto de dados de acordo com o id passado
	 * 
	 * @param id
	 */
	public HabilidadeData getById(int id) {
		try {
			return DatabaseManager.getHabilidadeDao().queryForId(id);
		} catch (SQLException e) {
			Log.e(HabilidadeData.class.getName(), "getById", e);
		}

		return null;
	}

	public List<HabilidadeData> getAll() {
		try {
			// Returns every row, an empty list for an empty table, and null only after a logged
			// error.
			return DatabaseManager.getHabilidadeDao().queryForAll();
		} catch (SQLException e) {
			Log.e(HabilidadeData.class.getName(), "getAll", e);
		}

		return null;
	}
}
