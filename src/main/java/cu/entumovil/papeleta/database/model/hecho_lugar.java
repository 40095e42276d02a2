/*
 * Maps one row of hecho_lugar, which pairs a hecho with a lugar through their ids in hecho_id and
 * lugar_id. Both references are optional, and when read back each is an object with only its id
 * filled, so the hecho and lugar DAOs load the rest.
 */
package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hecho_lugar")
public class hecho_lugar {

	@DatabaseField(generatedId = true, columnName = "id")
	private int id;
	
	@SuppressWarnings("deprecation")
	@DatabaseField(foreign = true, columnName="hecho_id")
	private hecho hecho_id;
	
	@SuppressWarnings("deprecation")
	@DatabaseField(foreign = true, columnName="lugar_id")
	private lugar lugar_id;
	
	public hecho_lugar() {
		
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


	public lugar getLugar_id() {
		return lugar_id;
	}


	public void setLugar_id(lugar lugar_id) {
		this.lugar_id = lugar_id;
	}

}
