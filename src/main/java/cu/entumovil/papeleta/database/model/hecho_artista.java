/*
 * Maps one row of hecho_artista, linking a hecho to an artista by storing their ids in hecho_id
 * and artista_id. Repeating such rows lets one hecho have many artistas and one artista many
 * hechos. Neither link is marked required, so either side of a row may be null.
 */
package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hecho_artista")
public class hecho_artista {
	@DatabaseField(generatedId = true, columnName = "id")
	private int id;
	
	@SuppressWarnings("deprecation")
	@DatabaseField(foreign = true, columnName="hecho_id")
	private hecho hecho_id;
	
	@SuppressWarnings("deprecation")
	@DatabaseField(foreign = true, columnName="artista_id")
	private artista artista_id;
	
	
	public hecho_artista() {
		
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


	public artista getArtista_id() {
		return artista_id;
	}


	public void setArtista_id(artista artista_id) {
		this.artista_id = artista_id;
	}

}
