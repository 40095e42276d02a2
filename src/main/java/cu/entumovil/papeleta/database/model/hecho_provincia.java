/*
 * Maps one row of hecho_provincia, which ties a hecho to a lugar_provincia by id through hecho_id
 * and provincia_id. Unlike the single provincia column on hecho, rows here can give one hecho
 * several provincias. Neither reference is required.
 */
package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hecho_provincia")
public class hecho_provincia {
	@DatabaseField(generatedId = true, columnName = "id")
	private int id;
	
	@SuppressWarnings("deprecation")
	@DatabaseField(foreign = true, columnName="hecho_id")
	private hecho hecho_id;
	
	/**
	 * Points at lugar_provincia, the same type that hecho.provincia uses.
	 */
	@SuppressWarnings("deprecation")
	@DatabaseField(foreign = true, columnName="provincia_id")
	private lugar_provincia provincia_id;
	
	public hecho_provincia() {
		
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public hecho getHecho_id() {
		return hecho_id;
	}


	public void setHecho_id(hecho hecho_id) {
		this.hecho_id = hecho_id;
	}


	public lugar_provincia getProvincia_id() {
		return provincia_id;
	}


	public void setProvincia_id(lugar_provincia provincia_id) {
		this.provincia_id = provincia_id;
	}

}
