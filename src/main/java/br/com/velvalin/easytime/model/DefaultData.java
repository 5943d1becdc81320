package br.com.velvalin.easytime.model;

/**
 * Objeto de dados padrão
 * 
 * 
 */
public class DefaultData {
}
