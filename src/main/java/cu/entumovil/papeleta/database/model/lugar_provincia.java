package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for the lugar_provincia table in the db. lugar.IdProvincia, hecho.provincia,
 * hecho_provincia.provincia_id and lugar_municipio.idprovincia_id point at idprovincia.
 */
@DatabaseTable(tableName = "lugar_provincia")
public class lugar_provincia {

    @DatabaseField(columnName = "idprovincia", generatedId = true)
    private int idprovincia;

    /**
     * The name shown in the main screen's province choice.
     */
    @DatabaseField(columnName = "provincia", canBeNull = false)
    private String nombre;

    public int getIdprovincia() {
        return idprovincia;
    }

    public void setIdprovincia(int idprovincia) {
        this.idprovincia = idprovincia;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
