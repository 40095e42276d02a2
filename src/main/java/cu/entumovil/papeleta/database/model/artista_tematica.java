/*
 * Maps one row of artista_tematica, which pairs an artista with a tematica by storing their ids in
 * artista_id and tematica_id. Both links are required, so a row cannot be stored with either one
 * null. The id is generated by the database on insert.
 */
package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "artista_tematica")
public class artista_tematica {
	@DatabaseField(generatedId = true, columnName = "id")
	private int id;
	
	@SuppressWarnings("deprecation")
	@DatabaseField(foreign = true, canBeNull = false, columnName="artista_id")
	private artista artista;
	
	@SuppressWarnings("deprecation")
	@DatabaseField(foreign = true, canBeNull = false,  columnName="tematica_id")
	private tematica tematica;
	
	
	public artista_tematica() {
		
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public artista getArtista() {
		return artista;
	}


	public void setArtista(artista artista) {
		this.artista = artista;
	}


	public tematica getTematica() {
		return tematica;
	}


	public void setTematica(tematica tematica) {
		this.tematica = tematica;
	}
	

}
