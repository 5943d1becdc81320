/*
 * Holds one element record: a description, a letter, a time value, an observation count, two
 * integer ratings, two log frequencies, a tolerance and a list of Registro entries. All access
 * goes through plain getters and setters, with no validation. Until a setter runs, each field
 * keeps its Java default: 0, the zero char, 0.0 or null.
 */
package br.com.velvalin.easytime.utils;

import java.util.List;

public class Elemento {

    /**
     * Public and never set by any member here, so it stays null until a caller assigns a list; no
     * accessor wraps it.
     */
    public List<Registro> listRegistro;
    private  int id;
    private  String descricao;
    private char letra;
    /**
     * Stored as a float, while tolerancia is a double; both are kept exactly as given, with no
     * range check.
     */
    private float tempo;
    private int nr_obs;
    private int habilidade;
    private int esforco;
    private int freqLog1;
    private int freqLog2;
    private double tolerancia;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNr_obs() {
        return nr_obs;
    }

    public void setNr_obs(int nr_obs) {
        this.nr_obs = nr_obs;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getFreqLog1() {
        return freqLog1;
    }

    public void setFreqLog1(int freqLog1) {
        this.freqLog1 = freqLog1;
    }

    public int getFreqLog2() {
        return freqLog2;
    }

    public void setFreqLog2(int freqLog2) {
        this.freqLog2 = freqLog2;
    }

    public char getLetra() {
        return letra;
    }

    public void setLetra(char letra) {
        this.letra = letra;
    }

    public float getTempo() {
        return tempo;
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public int getHabilidade() {
        return habilidade;
    }

    public void setHabilidade(int habilidade) {
        this.habilidade = habilidade;
    }

    public int getEsforco() {
        return esforco;
    }

    public void setEsforco(int esforco) {
        this.esforco = esforco;
    }

    public double getTolerancia() {
        return tolerancia;
    }

    public void setTolerancia(double tolerancia) {
        this.tolerancia = tolerancia;
    }
}
