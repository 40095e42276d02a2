/*
 * Maps a row of lugar_type with ORMLite; lugar points at it through its Tipo column. Every column
 * except the generated id is declared non-null.
 */
package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for the lugar_tipo table in the db
 */
@DatabaseTable(tableName = "lugar_tipo")
public class lugar_tipo {

    /**
     * The database assigns this id on insert.
     */
    @DatabaseField(columnName = "idlugartipo", generatedId = true)
    private int idlugartipo;

    @DatabaseField(canBeNull = false, columnName = "tipo")
    private String tipo;

    /**
     * Both flags are plain ints with no default value. If an insert leaves one unset, the field's
     * Java value of 0 is what gets written.
     */
    @DatabaseField(canBeNull = false, columnName = "autopublicar")
    private int autopublicar;

    @DatabaseField(canBeNull = false, columnName = "crearactividades")
    private int crearactividades;

    public int getIdlugartipo() {
        return idlugartipo;
    }

    public void setIdlugartipo(int idlugartipo) {
        this.idlugartipo = idlugartipo;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getAutopublicar() {
        return autopublicar;
    }

    public void setAutopublicar(int autopublicar) {
        this.autopublicar = autopublicar;
    }

    public int getCrearactividades() {
        return crearactividades;
    }

    public void setCrearactividades(int crearactividades) {
        this.crearactividades = crearactividades;
    }
}
