/*
 * Eight stat kinds; ItemDefinition maps numeric keys and icons to them.
 */
package com.melrolio.dragon.model;

public enum AttributeType {
	HP, MP, ATTACK, DEFENCE, CRITICAL, AGILE, DAMAGE, MAGIC
}
