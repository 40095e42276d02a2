/*
 * Maps the hecho_tipo lookup table that hecho.IdTipo points to. Each row has a generated
 * idhechotipo and a required tipo text.
 */
package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hecho_tipo")
public class hecho_tipo {
	/**
	 * This value is what a hecho stores in its IdTipo column.
	 */
	@DatabaseField(generatedId = true, columnName = "idhechotipo")
	private int idhechotipo;
	
	@DatabaseField(canBeNull = false,  columnName = "tipo")
	private String tipo;
	
	public hecho_tipo() {
		
	}

	public int getIdhechotipo() {
		return idhechotipo;
	}

	public void setIdhechotipo(int idhechotipo) {
		this.idhechotipo = idhechotipo;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	
	
}
