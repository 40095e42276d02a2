/*
 * Opens the bundled SQLite file through OrmLite and hands out one lazily built DAO per mapped
 * table: the classes in the model package, plus Route. Each getter calls getDao the first time it
 * is used, keeps the result in its field and returns that same instance afterwards. A failed build
 * leaves the field null, so the getter returns null and tries again on its next call. onCreate and
 * onUpgrade do nothing, so every table must already exist in the file at the given path. The
 * getters are not synchronized, so two threads that reach a null field together can each call
 * getDao.
 */
package cu.entumovil.papeleta.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import cu.entumovil.papeleta.database.model.artista;
import cu.entumovil.papeleta.database.model.artista_tematica;
import cu.entumovil.papeleta.database.model.hecho;
import cu.entumovil.papeleta.database.model.hecho_artista;
import cu.entumovil.papeleta.database.model.hecho_lugar;
import cu.entumovil.papeleta.database.model.hecho_provincia;
import cu.entumovil.papeleta.database.model.hecho_rango_fechas;
import cu.entumovil.papeleta.database.model.hecho_tematica;
import cu.entumovil.papeleta.database.model.hecho_tipo;
import cu.entumovil.papeleta.database.model.key_value;
import cu.entumovil.papeleta.database.model.lugar;
import cu.entumovil.papeleta.database.model.lugar_municipio;
import cu.entumovil.papeleta.database.model.lugar_provincia;
import cu.entumovil.papeleta.database.model.lugar_tematica;
import cu.entumovil.papeleta.database.model.lugar_tipo;
import cu.entumovil.papeleta.database.model.tematica;
import cu.entumovil.papeleta.maps.base.db.Route;
import cu.entumovil.papeleta.utils.PapeletaApplication;

import java.io.File;
import java.sql.SQLException;

public class DbHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Holds the file name only; the constructor puts the application files directory in front of
     * it.
     */
    private static String dbname = "papeleta.sqlite";
    /**
     * Each DAO field stays null until its getter succeeds. key_value is keyed by its String key
     * column; every other type here is keyed by an Integer id.
     */
    private Dao<key_value, String> key_valueDao;
    private Dao<artista, Integer> artistaDao;
    private Dao<artista_tematica, Integer> artista_tematicaDao;
    private Dao<tematica, Integer> tematicaDao;
    private Dao<hecho_tipo, Integer> hecho_tipoDao;
    private Dao<lugar_tipo, Integer> lugar_tipoDao;
    private Dao<lugar_municipio, Integer> lugar_municipioDao;
    private Dao<lugar_provincia, Integer> lugar_provinciaDao;
    private Dao<lugar, Integer> lugarDao;
    private Dao<hecho, Integer> hechoDao;
    private Dao<hecho_artista, Integer> hecho_artistaDao;
    private Dao<hecho_lugar, Integer> hecho_lugarDao;
    private Dao<hecho_provincia, Integer> hecho_provinciaDao;
    private Dao<hecho_tematica, Integer> hecho_tematicaDao;
    private Dao<lugar_tematica, Integer> lugar_tematicaDao;
    private Dao<hecho_rango_fechas, Integer> hecho_rango_fechasDao;
    private Dao<Route, Integer> routeDao;

    /**
     * Opens the database file stored in the application's files directory.
     */
    public DbHelper(Context context)
    {
        // Passes version 1 and no cursor factory. The path is PapeletaApplication.DIRECTORY_FILES,
        // then the platform separator, then papeleta.sqlite.
        super(context, PapeletaApplication.DIRECTORY_FILES + File.separator + dbname, null, 1);
    }	
	


	/**
	 * Left empty, since the database file comes with its tables: a file with no stored version
	 * gets none, and every DAO query against it fails.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

	}

	/**
	 * Left empty, so a file whose stored version is below the constructor's version is only
	 * stamped with the new number; no table is changed.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		
	}
	
    /**
     * Only calls OrmLite's close; the DAO fields that the getters filled are not reset here.
     */
    @Override
    public synchronized void close() {
        super.close();
    }


    /**
     * Catches only the checked java.sql.SQLException, printing its trace and returning null.
     * Unlike the other getters, an unchecked android.database.SQLException is not caught here and
     * reaches the caller.
     */
    public Dao<key_value, String> getKey_valueDao() {
        if (key_valueDao == null) {
            try {
                key_valueDao = getDao(key_value.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return key_valueDao;
    }

    /**
     * The same pattern holds for every getter below. An unchecked android.database.SQLException is
     * logged with Log.e, tagged with the class name, a slash and the method name, and its trace is
     * printed. A checked java.sql.SQLException only has its trace printed. In both cases the field
     * stays null and the caller gets null back.
     */
    public Dao<artista, Integer> getArtistaDao() {
        if (artistaDao == null) {
            try {
                artistaDao = getDao(artista.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getArtistaDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return artistaDao;
    }

    public Dao<tematica, Integer> getTematicaDao() {
        if (tematicaDao == null) {
            try {
                tematicaDao = getDao(tematica.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getTematicaDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return tematicaDao;
    }

    public Dao<artista_tematica, Integer> getArtista_tematicaDao() {
        if (artista_tematicaDao == null) {
            try {
                artista_tematicaDao = getDao(artista_tematica.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getArtista_tematicaDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return artista_tematicaDao;
    }

    public Dao<hecho_tipo, Integer> getHecho_tipoDao() {
        if (hecho_tipoDao == null) {
            try {
                hecho_tipoDao = getDao(hecho_tipo.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getHecho_tipoDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return hecho_tipoDao;
    }

    /**
     * lugar_provincia rows are the target of both hecho.provincia and the provincia_id column of
     * hecho_provincia.
     */
    public Dao<lugar_provincia, Integer> getLugar_provinciaDao() {
        if (lugar_provinciaDao == null) {
            try {
                lugar_provinciaDao = getDao(lugar_provincia.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getLugar_provinciaDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return lugar_provinciaDao;
    }

    public Dao<lugar_municipio, Integer> getLugar_municipioDao() {
        if (lugar_municipioDao == null) {
            try {
                lugar_municipioDao = getDao(lugar_municipio.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getLugar_municipioDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return lugar_municipioDao;
    }

    public Dao<lugar_tipo, Integer> getLugar_tipoDao() {
        if (lugar_tipoDao == null) {
            try {
                lugar_tipoDao = getDao(lugar_tipo.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getLugar_tipoDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return lugar_tipoDao;
    }

    public Dao<lugar, Integer> getLugarDao() {
        if (lugarDao == null) {
            try {
                lugarDao = getDao(lugar.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getLugarDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return lugarDao;
    }

    /**
     * A hecho read through this DAO holds IdTipo and provincia as objects with only their ids set.
     * Their other fields must be loaded through getHecho_tipoDao and getLugar_provinciaDao.
     */
    public Dao<hecho, Integer> getHechoDao() {
        if (hechoDao == null) {
            try {
                hechoDao = getDao(hecho.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getHechoDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return hechoDao;
    }

    /**
     * hecho_artista rows carry both a hecho id and an artista id. Querying them on either column
     * leads from a hecho to its artistas, or from an artista to its hechos.
     */
    public Dao<hecho_artista, Integer> getHecho_artistaDao() {
        if (hecho_artistaDao == null) {
            try {
                hecho_artistaDao = getDao(hecho_artista.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getHecho_artistaDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return hecho_artistaDao;
    }

    public Dao<hecho_lugar, Integer> getHecho_lugarDao() {
        if (hecho_lugarDao == null) {
            try {
                hecho_lugarDao = getDao(hecho_lugar.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getHecho_lugarDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return hecho_lugarDao;
    }

    /**
     * Serves the link rows that can tie one hecho to several provincias. This is separate from the
     * single provincia column that getHechoDao reads.
     */
    public Dao<hecho_provincia, Integer> getHecho_provinciaDao() {
        if (hecho_provinciaDao == null) {
            try {
                hecho_provinciaDao = getDao(hecho_provincia.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getHecho_provinciaDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return hecho_provinciaDao;
    }

    public Dao<hecho_tematica, Integer> getHecho_tematicaDao() {
        if (hecho_tematicaDao == null) {
            try {
                hecho_tematicaDao = getDao(hecho_tematica.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getHecho_tematicaDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return hecho_tematicaDao;
    }

    public Dao<lugar_tematica, Integer> getLugar_tematicaDao() {
        if (lugar_tematicaDao == null) {
            try {
                lugar_tematicaDao = getDao(lugar_tematica.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getLugar_tematicaDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return lugar_tematicaDao;
    }

    /**
     * Its log tag ends in getHechoRangoFechasDao rather than the method's own name, so search the
     * logs for that text.
     */
    public Dao<hecho_rango_fechas, Integer> getHecho_rango_fechasDao() {
        if (hecho_rango_fechasDao == null) {
            try {
                hecho_rango_fechasDao = getDao(hecho_rango_fechas.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getHechoRangoFechasDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return hecho_rango_fechasDao;
    }

    /**
     * Route comes from the maps package, not the model package, but it is served by the same
     * helper and the same file.
     */
    public Dao<Route, Integer> getRouteDao() {
        if (routeDao == null) {
            try {
                routeDao = getDao(Route.class);
            } catch (android.database.SQLException err) {
                Log.e(getClass().getName() + "/getRouteDao", err + "");
                err.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return routeDao;
    }
}
