/*
 * Maps one row of the lugar table through ORMLite, with each annotated field as a column. The
 * three foreign fields store the ids of a lugar_provincia, a lugar_municipio and a lugar_tipo row.
 * The whole-number flag columns get a default of 0, except ServicioCarteleraSMS, which defaults to
 * 1. MapActivity loads one of these by id and centres its map on Latitud and Longitud. equals and
 * hashCode both rest on IdLugar.
 */
package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for the lugar table in the db
 */
@DatabaseTable(tableName = "lugar")
public class lugar {

    /**
     * The database fills this in when the row is created. Until then it holds Java's 0, so every
     * unsaved lugar is equal to every other one and shares hash code 0.
     */
    @DatabaseField(columnName = "IdLugar", generatedId = true)
    private int IdLugar;

    /**
     * Required and unique. When the table is built from these annotations, the database rejects an
     * insert that repeats an existing Alias or leaves it empty.
     */
    @DatabaseField(columnName = "Alias", unique = true, canBeNull = false)
    private String Alias;

    @DatabaseField(columnName = "Nombre", canBeNull = false)
    private String Nombre;

    @DatabaseField(columnName = "NombreAlternativo")
    private String NombreAlternativo;

    @DatabaseField(columnName = "Direccion")
    private String Direccion;

    @DatabaseField(columnName = "Telefono")
    private String Telefono;

    @DatabaseField(columnName = "Correo")
    private String Correo;

    /**
     * Only the province row's id is written to this column. Because foreignAutoRefresh is not set,
     * a plain query fills in just that id and leaves the province's other fields unset.
     */
    @DatabaseField(columnName = "IdProvincia", foreign = true)
    private lugar_provincia IdProvincia;

    /**
     * Stored the same id-only way. Nothing in this class checks that the municipality belongs to
     * the province in IdProvincia.
     */
    @DatabaseField(columnName = "IdMunicipio", foreign = true)
    private lugar_municipio IdMunicipio;

    @DatabaseField(columnName = "Descripcion")
    private String Descripcion;

    /**
     * The place type, also kept as the id of a lugar_tipo row.
     */
    @DatabaseField(columnName = "Tipo", foreign = true)
    private lugar_tipo Tipo;

    @DatabaseField(columnName = "SitioWeb")
    private String SitioWeb;

    /**
     * Stored as an int rather than a boolean. The column default of 0 applies when an insert
     * leaves the column out.
     */
    @DatabaseField(columnName = "Destacado", canBeNull = false, defaultValue = "0")
    private int Destacado;

    @DatabaseField(columnName = "InstitucionEstatal", canBeNull = false, defaultValue = "0")
    private int InstitucionEstatal;

    @DatabaseField(columnName = "MultiRepresentacion", canBeNull = false, defaultValue = "0")
    private int MultiRepresentacion;

    @DatabaseField(columnName = "imagen")
    private String imagen;

    /**
     * MapActivity.initialMapPos reads this value, together with Longitud, as the centre of the map
     * for this place.
     */
    @DatabaseField(columnName = "Latitud")
    private double Latitud;

    @DatabaseField(columnName = "Longitud")
    private double Longitud;

    /**
     * Unlike the other flag columns, this one defaults to 1.
     */
    @DatabaseField(columnName = "ServicioCarteleraSMS",canBeNull = false,defaultValue = "1")
    private int ServicioCarteleraSMS;

    /**
     * Carries no DatabaseField annotation, so it is never written to the table. Every object
     * loaded from the database starts with false.
     */
    private boolean isNotSelfContained = false;

    public boolean isNotSelfContained() {
        return isNotSelfContained;
    }

    public void setNotSelfContained(boolean notSelfContained) {
        isNotSelfContained = notSelfContained;
    }

    public int getIdLugar() {
        return IdLugar;
    }

    public void setIdLugar(int idLugar) {
        IdLugar = idLugar;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        Alias = alias;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getNombreAlternativo() {
        return NombreAlternativo;
    }

    public void setNombreAlternativo(String nombreAlternativo) {
        NombreAlternativo = nombreAlternativo;
    }

    public String getDireccion() {
        return Direccion;
    }

    public void setDireccion(String direccion) {
        Direccion = direccion;
    }

    public String getTelefono() {
        return Telefono;
    }

    public void setTelefono(String telefono) {
        Telefono = telefono;
    }

    public String getCorreo() {
        return Correo;
    }

    public void setCorreo(String correo) {
        Correo = correo;
    }

    public lugar_provincia getIdProvincia() {
        return IdProvincia;
    }

    public void setIdProvincia(lugar_provincia idProvincia) {
        IdProvincia = idProvincia;
    }

    public lugar_municipio getIdMunicipio() {
        return IdMunicipio;
    }

    public void setIdMunicipio(lugar_municipio idMunicipio) {
        IdMunicipio = idMunicipio;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }

    public lugar_tipo getTipo() {
        return Tipo;
    }

    public void setTipo(lugar_tipo tipo) {
        Tipo = tipo;
    }

    public String getSitioWeb() {
        return SitioWeb;
    }

    public void setSitioWeb(String sitioWeb) {
        SitioWeb = sitioWeb;
    }

    public int getDestacado() {
        return Destacado;
    }

    public void setDestacado(int destacado) {
        Destacado = destacado;
    }

    public int getInstitucionEstatal() {
        return InstitucionEstatal;
    }

    public void setInstitucionEstatal(int institucionEstatal) {
        InstitucionEstatal = institucionEstatal;
    }

    public int getMultiRepresentacion() {
        return MultiRepresentacion;
    }

    public void setMultiRepresentacion(int multiRepresentacion) {
        MultiRepresentacion = multiRepresentacion;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public double getLatitud() {
        return Latitud;
    }

    public void setLatitud(double latitud) {
        Latitud = latitud;
    }

    public double getLongitud() {
        return Longitud;
    }

    public void setLongitud(double longitud) {
        Longitud = longitud;
    }

    public int getServicioCarteleraSMS() {
        return ServicioCarteleraSMS;
    }

    public void setServicioCarteleraSMS(int servicioCarteleraSMS) {
        ServicioCarteleraSMS = servicioCarteleraSMS;
    }


    /**
     * Equality, and the hash code, rest on IdLugar alone. The argument must be a lugar: any other
     * type throws ClassCastException, and null throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        return getIdLugar() == ((lugar) o).getIdLugar();
    }

    @Override
    public int hashCode() {
        // Uses the id itself as the hash, which keeps it consistent with equals. For example, a
        // lugar with id 42 hashes to 42.
        return getIdLugar();
    }
}
