package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One date range of a hecho. desde and hasta are stored as yyyy-MM-dd text, so raw SQL can
 * compare them with such text; hora is text like 20:30:00.
 */
@DatabaseTable(tableName = "hecho_rango_fechas")
public class hecho_rango_fechas {
	@DatabaseField(generatedId = true, columnName = "id")
	private int id;

	/**
	 * Holds the hecho object; only its id is stored in column hecho.
	 */
	@SuppressWarnings("deprecation")
	@DatabaseField(foreign = true, canBeNull = false, columnName = "hecho")
	private hecho hecho;

	@DatabaseField(canBeNull = false, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd", columnName = "desde")
	private Date desde;

	@DatabaseField(canBeNull = false, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd", columnName = "hasta")
	private Date hasta;

	/**
	 * Null when the event has no hour.
	 */
	@DatabaseField(columnName = "hora")
	private String hora;

	public hecho_rango_fechas() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public hecho getHecho() {
		return hecho;
	}

	public void setHecho(hecho hecho) {
		this.hecho = hecho;
	}

	public Date getDesde() {
		return desde;
	}

	public void setDesde(Date desde) {
		this.desde = desde;
	}

	public Date getHasta() {
		return hasta;
	}

	public void setHasta(Date hasta) {
		this.hasta = hasta;
	}

	public String getHora() {
		return hora;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}
}
