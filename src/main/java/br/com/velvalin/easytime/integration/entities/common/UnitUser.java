/*
 * Holds no fields; the activation response uses it as the element type of its UnitUsers list.
 */
package br.com.velvalin.easytime.integration.entities.common;

public class UnitUser {
}
