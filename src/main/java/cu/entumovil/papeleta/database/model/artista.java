package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for the artista table in the db. hecho_artista and artista_tematica point at idartista.
 */
@DatabaseTable(tableName = "artista")
public class artista {
	@DatabaseField(generatedId = true, columnName = "idartista")
	private int idartista;

	@DatabaseField(canBeNull = false, columnName = "alias")
	private String alias;

	@DatabaseField(canBeNull = false, columnName = "nombre")
	private String nombre;

	@DatabaseField(columnName = "descripcion")
	private String descripcion;

	/**
	 * Base64 image; null hides the header of the artist screen.
	 */
	@DatabaseField(columnName = "imagen")
	private String imagen;

	@DatabaseField(columnName = "telefono")
	private String telefono;

	@DatabaseField(columnName = "correo")
	private String correo;

	@DatabaseField(columnName = "sitioweb")
	private String sitioWeb;

	public artista() {

	}

	public int getIdartista() {
		return idartista;
	}

	public void setIdartista(int idartista) {
		this.idartista = idartista;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getCorreo() {
		return correo;
	}

	public void setCorreo(String correo) {
		this.correo = correo;
	}

	public String getSitioWeb() {
		return sitioWeb;
	}

	public void setSitioWeb(String sitioWeb) {
		this.sitioWeb = sitioWeb;
	}
}
