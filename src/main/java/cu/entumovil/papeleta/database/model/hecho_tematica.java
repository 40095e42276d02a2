/*
 * Maps one row of hecho_tematica, linking a hecho to a tematica through their ids in hecho_id and
 * tematica_id, so querying on tematica_id finds a tematica's hechos. Both references may be null,
 * and a row read back gives each one as an object holding only its id.
 */
package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hecho_tematica")
public class hecho_tematica {
	@DatabaseField(generatedId = true, columnName = "id")
	private int id;
	
	@SuppressWarnings("deprecation")
	@DatabaseField(foreign = true, columnName="hecho_id")
	private hecho hecho_id;
	
	@SuppressWarnings("deprecation")
	@DatabaseField(foreign = true, columnName="tematica_id")
	private tematica tematica_id;
	
	
	public hecho_tematica() {
		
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



	public tematica getTematica_id() {
		return tematica_id;
	}



	public void setTematica_id(tematica tematica_id) {
		this.tematica_id = tematica_id;
	}

}
