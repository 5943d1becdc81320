/*
 * A mutable record holder with plain getters and setters and no checks, so any value, including a
 * null description or date, is accepted as given.
 */
package br.com.velvalin.easytime.utils;

import java.util.Date;

/**
 * One timing record of a running study, before it is saved as a RegistroData.
 */
public class Registro {

    private int ordemRegistro;
    private String descricao;
    private int elementoId;
    /**
     * Stored as a double; this class fixes no unit for it.
     */
    private double tempo;
    /**
     * Kept as the Date reference passed in, so changing that Date later also changes this record.
     */
    private Date dataHora;

    public int getOrdemRegistro() {
        return ordemRegistro;
    }

    public void setOrdemRegistro(int ordemRegistro) {
        this.ordemRegistro = ordemRegistro;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getElementoId() {
        return elementoId;
    }

    public void setElementoId(int elementoId) {
        this.elementoId = elementoId;
    }

    public double getTempo() {
        return tempo;
    }

    public void setTempo(double tempo) {
        this.tempo = tempo;
    }

    public Date getDataHora() {
        return dataHora;
    }

    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
    }
}
