/*
 * Maps a row of the hecho table: the texts, image, links and int flags of one entry, with its type
 * and an optional provincia as foreign references. Neither foreign field asks for auto refresh, so
 * reading a row fills IdTipo and provincia with objects that carry only their ids. Artistas,
 * lugares and tematicas are attached through the hecho_artista, hecho_lugar and hecho_tematica
 * tables, which store this row's IdHecho.
 */
package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "hecho")
public class hecho {
	/**
	 * The database assigns this on insert, and OrmLite writes it back into the object; a new
	 * object holds 0 until then.
	 */
	@DatabaseField(generatedId = true, columnName = "IdHecho")
	private int IdHecho;
	
	/**
	 * Both unique and required, so inserting a second hecho with an Alias that already exists
	 * fails in the database.
	 */
	@DatabaseField(canBeNull = false,  unique = true, columnName = "Alias")
	private String Alias;
	
	@DatabaseField(canBeNull = false,  columnName = "Titulo")
	private String Titulo;
	
	/**
	 * A required int whose declared column default is 0; being a primitive, it is also 0 in any
	 * new object.
	 */
	@DatabaseField(canBeNull = false,  columnName = "SinFecha", defaultValue="0")
	private int SinFecha;
	
	@DatabaseField(canBeNull = false,  columnName = "Descripcion")
	private String Descripcion;
	
	@DatabaseField(columnName = "Imagen")
	private String Imagen;
	
	@DatabaseField(columnName = "SitioWeb")
	private String SitioWeb;
	
	@DatabaseField(columnName = "Programa")
	private String Programa;
	
	/**
	 * A required reference: the IdTipo column holds the row's idhechotipo, so a hecho cannot be
	 * stored without a type.
	 */
	@SuppressWarnings("deprecation")
	@DatabaseField(foreign = true, canBeNull = false,  columnName = "IdTipo")
	private hecho_tipo IdTipo;
	
	/**
	 * A required int with no declared default, like Destacado below; a new object still carries 0
	 * in it until it is set.
	 */
	@DatabaseField(canBeNull = false,  columnName = "DestacadoGeneral")
	private int DestacadoGeneral;
	
	@DatabaseField(canBeNull = false, columnName = "DestacadoTematico", defaultValue="0")
	private int DestacadoTematico;
	
	@DatabaseField(canBeNull = false,  columnName = "Destacado")
	private int Destacado;
	
	/**
	 * Plain int columns, not foreign references, so OrmLite makes no link through them; a new
	 * object holds 0 in them.
	 */
	@DatabaseField( columnName="IdPadre")
	private int IdPadre;
	
	@DatabaseField( columnName="idInstitucion")
	private int idInstitucion;
	
	@DatabaseField( columnName="Edad")
	private String Edad;
	
	/**
	 * Stored as text in yyyy-MM-dd form, so only the day survives a save and reload and any time
	 * of day is dropped. The value may be null.
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd", columnName = "created")
    private Date created;

	/**
	 * Required text columns, each declared with an empty-string column default; Titulo and
	 * Descripcion have no such default.
	 */
	@DatabaseField( columnName = "PalabrasClaves", canBeNull = false, defaultValue="")
	private String PalabrasClaves;
	
	@DatabaseField( columnName = "OtrosArtistas", canBeNull = false, defaultValue="")
	private String OtrosArtistas;
	
	@DatabaseField( columnName = "OtrosLugares", canBeNull = false, defaultValue="")
	private String OtrosLugares;
	
	/**
	 * An optional reference stored in the provincia column, apart from the hecho_provincia table,
	 * which can tie one hecho to several provincias.
	 */
	@SuppressWarnings("deprecation")
	@DatabaseField(foreign = true, canBeNull = true, columnName="provincia")
	private lugar_provincia provincia;

	@DatabaseField( columnName = "urlMore" )
	private String urlMore;
	
	/**
	 * The no-argument constructor OrmLite uses to build an object for each row it reads.
	 */
	public hecho() {
		
	}



	public int getIdHecho() {
		return IdHecho;
	}



	public void setIdHecho(int idHecho) {
		IdHecho = idHecho;
	}



	public String getAlias() {
		return Alias;
	}



	public void setAlias(String alias) {
		Alias = alias;
	}



	public String getTitulo() {
		return Titulo;
	}



	public void setTitulo(String titulo) {
		Titulo = titulo;
	}



	public int getSinFecha() {
		return SinFecha;
	}



	public void setSinFecha(int sinFecha) {
		SinFecha = sinFecha;
	}



	public String getDescripcion() {
		return Descripcion;
	}



	public void setDescripcion(String descripcion) {
		Descripcion = descripcion;
	}



	public String getImagen() {
		return Imagen;
	}



	public void setImagen(String imagen) {
		Imagen = imagen;
	}



	public String getSitioWeb() {
		return SitioWeb;
	}



	public void setSitioWeb(String sitioWeb) {
		SitioWeb = sitioWeb;
	}



	public String getPrograma() {
		return Programa;
	}



	public void setPrograma(String programa) {
		Programa = programa;
	}



	public hecho_tipo getIdTipo() {
		return IdTipo;
	}



	public void setIdTipo(hecho_tipo idTipo) {
		this.IdTipo = idTipo;
	}



	public int getDestacadoGeneral() {
		return DestacadoGeneral;
	}



	public void setDestacadoGeneral(int destacadoGeneral) {
		DestacadoGeneral = destacadoGeneral;
	}



	public int getDestacadoTematico() {
		return DestacadoTematico;
	}



	public void setDestacadoTematico(int destacadoTematico) {
		DestacadoTematico = destacadoTematico;
	}



	public int getDestacado() {
		return Destacado;
	}



	public void setDestacado(int destacado) {
		Destacado = destacado;
	}
	
	public int getIdPadre() {
		return IdPadre;
	}

	public void setIdPadre(int idPadre) {
		IdPadre = idPadre;
	}

	
	public int getIdInstitucion() {
		return idInstitucion;
	}

	public void setIdInstitucion(int idInstitucion) {
		this.idInstitucion = idInstitucion;
	}
	

	public String getEdad() {
		return Edad;
	}

	public void setEdad(String edad) {
		Edad = edad;
	}

	/**
	 * Returns the stored Date itself, so changing the returned object also changes this hecho.
	 */
	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public String getPalabrasClaves() {
		return PalabrasClaves;
	}

	public void setPalabrasClaves(String palabrasClaves) {
		PalabrasClaves = palabrasClaves;
	}

	public String getOtrosArtistas() {
		return OtrosArtistas;
	}

	public void setOtrosArtistas(String otrosArtistas) {
		OtrosArtistas = otrosArtistas;
	}

	public String getOtrosLugares() {
		return OtrosLugares;
	}

	public void setOtrosLugares(String otrosLugares) {
		OtrosLugares = otrosLugares;
	}

	public lugar_provincia getProvincia() {
		return provincia;
	}

	public void setProvincia(lugar_provincia provincia) {
		this.provincia = provincia;
	}

	public String getUrlMore() {
		return urlMore;
	}

	public void setUrlMore(String urlMore) {
		this.urlMore = urlMore;
	}
	
	
}
