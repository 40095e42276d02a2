/*
 * Maps a row of the tematica table with ORMLite. A row has a generated id, a required name and
 * alias, four required int columns (level, lft, rght and tree_id) and an optional idpadre. idpadre
 * is a plain int, not a foreign field, so ORMLite never resolves it to another tematica.
 * lugar_tematica is what links these rows to places.
 */
package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for the tematica table in the db
 */
@DatabaseTable(tableName = "tematica")
public class tematica {
    /**
     * The database assigns this id on insert.
     */
    @DatabaseField(columnName = "idtematica", generatedId = true)
    private int idtematica;
    @DatabaseField(canBeNull = false, columnName = "tematica")
    private String tematica;
    @DatabaseField(canBeNull = false, columnName = "alias")
    private String alias;
    /**
     * level, lft, rght and tree_id must all be present; idpadre is the only column that may be
     * missing.
     */
    @DatabaseField(canBeNull = false, columnName = "level")
    private int level;
    @DatabaseField(canBeNull = false, columnName = "lft")
    private int lft;
    @DatabaseField(canBeNull = false, columnName = "rght")
    private int rght;
    @DatabaseField(canBeNull = false, columnName = "tree_id")
    private int tree_id;
    /**
     * The column allows null, but the field is a primitive int, so in Java it always holds a
     * number.
     */
    @DatabaseField(columnName = "idpadre")
    private int idpadre;

    public int getIdtematica() {
        return idtematica;
    }

    public void setIdtematica(int idtematica) {
        this.idtematica = idtematica;
    }

    public String getTematica() {
        return tematica;
    }

    public void setTematica(String tematica) {
        this.tematica = tematica;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getLft() {
        return lft;
    }

    public void setLft(int lft) {
        this.lft = lft;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRght() {
        return rght;
    }

    public void setRght(int rght) {
        this.rght = rght;
    }

    public int getTree_id() {
        return tree_id;
    }

    public void setTree_id(int tree_id) {
        this.tree_id = tree_id;
    }

    public int getIdpadre() {
        return idpadre;
    }

    public void setIdpadre(int idpadre) {
        this.idpadre = idpadre;
    }
}
