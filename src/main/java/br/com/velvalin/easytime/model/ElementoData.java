/*
 * Persists one element of a study in the ORMLite table elemento: a letter, a description, a
 * frequency held as numerator and denominator, the owning study id and three double factors.
 * Instances serve both as row values and as entry points to the DAO from DatabaseManager. The
 * instance methods query, insert and update through it, while the static methods delete all rows,
 * delete by study, or check whether an id exists. Every database method catches the error, logs it
 * and returns null, -1, false or nothing, so callers must check those values.
 */
package br.com.velvalin.easytime.model;

import android.util.Log;

import br.com.velvalin.easytime.db.DatabaseManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "elemento")
public class ElementoData extends DefaultData {

	/**
	 * generatedId: the database assigns the key on create, and ORMLite writes it back into this
	 * field, which is what insert returns.
	 */
	@DatabaseField(columnName = "elemen_id", generatedId = true)
	private int id;
	
	@DatabaseField(columnName = "letra")
	private char letra;
	
	@DatabaseField(columnName = "descricao")
	private String descricao;

	/**
	 * Frequency kept as two ints, for example 1 and 3 for one in three. No division happens here,
	 * so a zero denominator is stored without complaint.
	 */
	@DatabaseField(columnName = "frequencianumerador")
	private int freqNumerador;
	
	@DatabaseField(columnName = "frequenciadenominador")
	private int freqDenominador;
	
	/**
	 * Links the element to its study. The literal "estudo_id" used in the queries below must match
	 * this column name.
	 */
	@DatabaseField(columnName = "estudo_id")
	private int estudo_id;
	
	@DatabaseField(columnName = "habilidade")
	private double habilidade;
	
	@DatabaseField(columnName = "esforco")
	private double esforco;
	
	@DatabaseField(columnName = "tolerancia")
	private double tolerancia;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public char getLetra() {
		return letra;
	}

	public void setLetra(char letra) {
		this.letra = letra;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getFreqNumerador() {
		return freqNumerador;
	}

	public void setFreqNumerador(int freqNumerador) {
		this.freqNumerador = freqNumerador;
	}

	public int getFreqDenominador() {
		return freqDenominador;
	}

	public void setFreqDenominador(int freqDenominador) {
		this.freqDenominador = freqDenominador;
	}
	
	public int getEstudo_id() {
		return estudo_id;
	}

	public void setEstudo_id(int estudo_id) {
		this.estudo_id = estudo_id;
	}

	public double getHabilidade() {
		return habilidade;
	}

	public void setHabilidade(double habilidade) {
		this.habilidade = habilidade;
	}

	public double getEsforco() {
		return esforco;
	}

	public void setEsforco(double esforco) {
		this.esforco = esforco;
	}

	public double getTolerancia() {
		return tolerancia;
	}

	public void setTolerancia(double tolerancia) {
		this.tolerancia = tolerancia;
	}

	public List<ElementoData> getAll() {
		try {
			return DatabaseManager.getElementoDao().queryForAll();
		} catch (SQLException e) {
			Log.e(ElementoData.class.getName(), "getAll", e);
		}

		return null;
	}
	
	public List<ElementoData> getAllByIdEstudo(int estudoId) {
		try {
			// queryForEq matches on the column. It gives an empty list when the study has no
			// elements and null only after a logged database error.
			return DatabaseManager.getElementoDao().queryForEq("estudo_id", estudoId);
		} catch (SQLException e) {
			Log.e(ElementoData.class.getName(), "getAll", e);
		}

		return null;
	}
	
	/**
	 * Obtém o objeto de dados de acordo com o id passado
	 * 
	 * @param id
	 */
	public ElementoData getById(int id) {
		try {
			return DatabaseManager.getElementoDao().queryForId(id);
		} catch (SQLException e) {
			Log.e(ElementoData.class.getName(), "getById", e);
		}

		return null;
	}

	/**
	 * Inseri o conteudo do objeto no banco de dados andropod
	 * 
	 * @return o id inserido
	 */
	public int insert() {
		int r = -1;
		try {
			DatabaseManager.getElementoDao().create(this);
			// After create, id holds the generated key. On failure r stays -1.
			r = id;
			
		} catch (SQLException e) {
			Log.e(ElementoData.class.getName(), "insert", e);
		}
		
		return r;
	}

	/**
	 * Atualiza o conteudo do objeto no banco de dados andropod
	 */
	public void update() {
		try {
			DatabaseManager.getElementoDao().update(this);
		} catch (SQLException e) {
			Log.e(ElementoData.class.getName(), "update", e);
		}
	}
	
	public static void deleteAll() {
		try {
			// Deletes the rows read just before, rather than clearing the table in one statement.
			// Any exception is logged and swallowed.
			List<ElementoData> todos = DatabaseManager.getElementoDao().queryForAll();
			DatabaseManager.getElementoDao().delete(todos);
		} catch (Exception e) {
			Log.e(ElementoData.class.getName(), "deleteAll", e);
		}
	}
	
	public void delete(ElementoData elem) { 
		try {
			// Deletes by the argument's id, not this object's. A null argument raises an exception
			// that the catch logs, so nothing is deleted.
			DatabaseManager.getElementoDao().deleteById(elem.getId());
		} catch (Exception e) {
			Log.e(ElementoData.class.getName(), "delete", e);
		}
		
	}
	
	public static void deleteByEstudo(int id) { 
		try {
			// Rows are deleted one at a time with no transaction in this method, so an error
			// partway through leaves the earlier rows already deleted.
			List<ElementoData> todos = DatabaseManager.getElementoDao().queryForEq("estudo_id", id);
			for (ElementoData elem : todos) {
				DatabaseManager.getElementoDao().deleteById(elem.getId());
			}
		} catch (Exception e) {
			Log.e(ElementoData.class.getName(), "delete", e);
		}
		
	}
	
	public static boolean exists(int id) { 
		try {
		// A database error also yields false, so false means the id is either absent or could not
		// be checked.
		return DatabaseManager.getElementoDao().idExists(id);
		} catch (Exception e) {
			Log.e(ElementoData.class.getName(), "delete", e);
		}
		return false;
		
	}

	
}
