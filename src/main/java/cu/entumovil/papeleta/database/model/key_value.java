/*
 * Maps the key_value table of text settings. Its primary key is a caller-supplied String rather
 * than a generated number, which is why DbHelper's DAO for it takes String ids. The static fields
 * name the keys that are looked up, and COLUMN_KEY and COLUMN_VALUE name the two columns for use
 * in queries.
 */
package cu.entumovil.papeleta.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "key_value")
public class key_value {
	/**
	 * The primary key is set by the caller, so inserting a row with a key that already exists
	 * fails on the primary key; such a row has to be updated instead.
	 */
	@DatabaseField(generatedId = false, id = true, columnName = "key")
	private String key;
	
	@DatabaseField(columnName = "value")
	private String value;
	
	/**
	 * Key strings compared with the key column, for example as the id given to the DAO's
	 * queryForId.
	 */
	public static String ALIAS_EVENT = "k_alias_event";
	public static String ALIAS_PLACE =  "k_alias_place";
	public static String ALIAS_ARTIST =  "k_alias_artist";
	public static String URL_BASE = "k_base_url";
	public static String DOWNLOAD_PAGE = "k_download_page";
	public static String URL_DB_UPDATE = "k_db_update";
	public static String URL_DB_LIGHT_UPDATE = "k_db_update_light";
    public static String URL_APP_UPDATE = "k_db_update_app";
    public static String URL_EXTRA_FILES = "k_db_extra_files";
	
	public static String SHARE_PLACE_TEXT = "k_shared_place";
	public static String SHARE_EVENT_TEXT = "k_shared_event";
	public static String SHARE_ARTIST_TEXT = "k_shared_artist";
	
	public static String DESCRIPTION = "k_description";
    public static String GRAL_SEARCH_EMPTY = "key_gral_search";
	public static String PLACE_SEARCH_EMPTY = "key_place_event";
	public static String ARTIST_SEARCH_EMPTY = "key_artist_event";
    public static String FAVORITE_SEARCH = "key_favorite_empty";
	
	/**
	 * These match the columnName values on key and value above, so queries built with them hit the
	 * same columns.
	 */
	public static String COLUMN_KEY = "key";
	public static String COLUMN_VALUE = "value";
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Sets both columns at once; the no-argument constructor below is the one OrmLite uses when it
	 * reads rows.
	 */
	public key_value(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
	public key_value() {
		
	}
}
