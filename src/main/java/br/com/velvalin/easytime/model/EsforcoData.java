/*
 * Stores one effort option in the ORMLite table esforco: a caller-chosen id, a label texto, a
 * numeric valor and a display string textovalor. The no-argument insert and update save this
 * instance, while the four-argument insert builds and saves a separate object. getAll and getById
 * read rows back. All of them log SQLException and return -1 or null instead of throwing.
 */
package br.com.velvalin.easytime.model;

import android.util.Log;

import br.com.velvalin.easytime.db.DatabaseManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * Objeto de dados de Esforco
 * 
 * 
 */
@DatabaseTable(tableName = "esforco")
public class EsforcoData extends DefaultData {

	/**
	 * Key assigned by the caller (id = true), so inserting an id that already exists fails and
	 * returns -1.
	 */
	@DatabaseField(columnName = "id", id = true)
	private int id;
	/**
	 * texto and textovalor are declared not null. Creating a row with either one left null fails
	 * in the database, and insert returns -1.
	 */
	@DatabaseField(canBeNull = false, columnName = "texto")
	private String texto;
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
			DatabaseManager.getEsforcoDao().create(this);
			r = id;

		} catch (SQLException e) {
			Log.e(EsforcoData.class.getName(), "insert", e);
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
			// Builds a fresh object, so this instance's fields are left untouched. On success the
			// result is newId; for example, insert(2, ...) returns 2.
			EsforcoData data = new EsforcoData();
			data.setId(newId);
			data.setTexto(newTexto);
			data.setValor(newValor);
			data.setTextovalor(newTextovalor);
			DatabaseManager.getEsforcoDao().create(data);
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
			DatabaseManager.getEsforcoDao().update(this);
		} catch (SQLException e) {
			Log.e(EsforcoData.class.getName(), "update", e);
		}
	}

	public List<EsforcoData> getAll() {
		try {
			return DatabaseManager.getEsforcoDao().queryForAll();
		} catch (SQLException e) {
			Log.e(EsforcoData.class.getName(), "getAll", e);
		}

		return null;
	}

	public EsforcoData getById(int id) {
		try {
			// Null for an unknown id as well as for a database error.
			return DatabaseManager.getEsforcoDao().queryForId(id);
		} catch (SQLException e) {
			Log.e(EsforcoData.class.getName(), "getById", e);
		}

		return null;
	}
	
}
