/*
 * Join row that links one lugar to one tematica. Both links are stored as the ids of the
 * referenced rows, so a place can appear with several themes and a theme with several places.
 */
package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for the lugar_tematica table in the db
 */
@DatabaseTable(tableName = "lugar_tematica")
public class lugar_tematica {
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * Unlike the required columns in the other models, neither link here is marked canBeNull =
     * false, so a row may lack either side.
     */
    @DatabaseField(foreign = true, columnName = "lugar_id")
    private lugar lugar_id;
    @DatabaseField(columnName = "tematica_id", foreign = true)
    private tematica tematica_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public lugar getLugar_id() {
        return lugar_id;
    }

    public void setLugar_id(lugar lugar_id) {
        this.lugar_id = lugar_id;
    }

    public tematica getTematica_id() {
        return tematica_id;
    }

    public void setTematica_id(tematica tematica_id) {
        this.tematica_id = tematica_id;
    }
}
