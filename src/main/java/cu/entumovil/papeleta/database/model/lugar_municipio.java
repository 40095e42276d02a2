/*
 * Maps one row of lugar_municipio with ORMLite. A row has a generated id, a required alias and
 * name, an optional description and web site, and a required link to its lugar_provincia. lugar
 * refers to rows of this type through its IdMunicipio column.
 */
package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for the lugar_municipio table in the db
 */
@DatabaseTable(tableName = "lugar_municipio")
public class lugar_municipio {

    /**
     * The database assigns this id on insert.
     */
    @DatabaseField(columnName = "idmunicipio", generatedId = true)
    private int idmunicipio;
    @DatabaseField(columnName = "alias", canBeNull = false)
    private String alias;
    @DatabaseField(columnName = "municipio", canBeNull = false)
    private String municipio;
    @DatabaseField(columnName = "descripcion")
    private String descripcion;
    @DatabaseField(columnName = "sitioweb")
    private String sitioweb;
    /**
     * No columnName is given, so ORMLite names the column after the field with its foreign suffix,
     * idprovincia_id, unlike the explicit names above. Only the province's id is stored, and the
     * link may never be null.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private lugar_provincia idprovincia;

    public int getIdmunicipio() {
        return idmunicipio;
    }

    public void setIdmunicipio(int idmunicipio) {
        this.idmunicipio = idmunicipio;
    }

    public lugar_provincia getIdprovincia() {
        return idprovincia;
    }

    public void setIdprovincia(lugar_provincia idprovincia) {
        this.idprovincia = idprovincia;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getSitioweb() {
        return sitioweb;
    }

    public void setSitioweb(String sitioweb) {
        this.sitioweb = sitioweb;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
