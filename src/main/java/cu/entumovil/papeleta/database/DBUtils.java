/*
 * Static helpers that read the app's SQLite database through ORMLite DAOs taken from a DbHelper.
 * Simple lookups return places, provinces, artists, date ranges and key/value entries. The four
 * event-listing methods join `hecho` with its date ranges, themes, artists and places and run the
 * query raw, so each row is an Object[] of eleven selected columns. Each row then gets three extra
 * cells from getEventDateDesde and getHechoRangoFechasFromHecho. SQLExceptions are caught and
 * printed or logged, so callers get an empty list, null or "" instead of an exception.
 */
package cu.entumovil.papeleta.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import cu.entumovil.papeleta.database.model.artista;
import cu.entumovil.papeleta.database.model.hecho;
import cu.entumovil.papeleta.database.model.hecho_artista;
import cu.entumovil.papeleta.database.model.hecho_lugar;
import cu.entumovil.papeleta.database.model.hecho_rango_fechas;
import cu.entumovil.papeleta.database.model.hecho_tematica;
import cu.entumovil.papeleta.database.model.key_value;
import cu.entumovil.papeleta.database.model.lugar;
import cu.entumovil.papeleta.database.model.lugar_provincia;
import cu.entumovil.papeleta.database.model.tematica;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no state; every method is static and fetches its DAOs from the shared helper on each call,
 * so methods can be called in any order.
 */
public class DBUtils {
    /**
     * Returns the DbHelper instance that OpenHelperManager keeps for the application; every query
     * method below goes through it, often several times per call.
     */
    static public DbHelper getDbHelper(Context context) {
        DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);

        return dbHelper;
    }

    /**
     * Loads every `lugar` row with no filter; if the query fails, the stack trace is printed and
     * the initial empty list is returned.
     */
    static public List<lugar> getLugar(Context context) {
        List<lugar> lugarList = new ArrayList<>();
        Dao<lugar, Integer> dao = DBUtils.getDbHelper(context).getLugarDao();
        try {
            lugarList = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lugarList;
    }

    /**
     * Same pattern as getLugar for provinces, but a failure is written to Log.e instead of a stack
     * trace; the caller still gets an empty list.
     */
    static public List<lugar_provincia> getProvinciaList(Context context) {
        List<lugar_provincia> provinciaList = new ArrayList<>();
        Dao<lugar_provincia, Integer> dao = DBUtils.getDbHelper(context).getLugar_provinciaDao();

        try {
            provinciaList = dao.queryForAll();
        } catch (SQLException e) {
            Log.e("mensaje de error", "" + e);
        }
        return provinciaList;
    }

    /**
     * Returns the artists linked to one event by chaining joins artista → hecho_artista → hecho,
     * with the only condition on the innermost builder. For example, if event 5 has two
     * hecho_artista rows, both artists come back; an unknown id gives an empty list.
     */
    static public List<artista> getListArtistByHecho(Context context, int idHecho) {
        List<artista> artistaList = new ArrayList<>();
        Dao<artista, Integer> artistaDao = DBUtils.getDbHelper(context).getArtistaDao();
        Dao<hecho_artista, Integer> hechoArtistaDao = DBUtils.getDbHelper(context).getHecho_artistaDao();
        Dao<hecho, Integer> hechoDao = DBUtils.getDbHelper(context).getHechoDao();
        QueryBuilder<artista, Integer> builderArtista = artistaDao.queryBuilder();
        QueryBuilder<hecho_artista, Integer> builderHechoArtista = hechoArtistaDao.queryBuilder();
        QueryBuilder<hecho, Integer> builderHecho = hechoDao.queryBuilder();

        Where<hecho, Integer> whereHecho = builderHecho.where();
        try {
            whereHecho.eq("IdHecho", idHecho);
            // ORMLite's join is an inner join on the foreign field between the two tables, and the
            // joined builder's where clause is added to the outer query, so the IdHecho filter
            // limits the artists.
            builderHechoArtista.join(builderHecho);
            builderArtista.join(builderHechoArtista);
            PreparedQuery<artista> preparedQuery = builderArtista.prepare();
            artistaList = artistaDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return artistaList;
    }

    /**
     * Drops the time of day by formatting to yyyy-MM-dd and parsing back in the default time zone,
     * so an afternoon Date becomes the same day at 00:00. Callers use it so that a `hasta >=`
     * comparison still matches ranges that end today. Returns null only if the parse fails.
     */
    static public Date getDateWithFormat(Date date) {
        Date result = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateWithFormat = sdf.format(date);
        try {
            result = sdf.parse(dateWithFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Lists the events whose ids appear in a comma-separated string. It uses the same eleven
     * selected columns and the same three appended cells as listEventByArtist and
     * listEventByPlace. Extra dates are computed against today at midnight.
     */
    static public List<Object[]> getEventById(Context context, String favoriteIds) {
        List<Object[]> hechoList = new ArrayList<>();
        Dao<hecho, Integer> daoHecho = DBUtils.getDbHelper(context).getHechoDao();
        Dao<hecho_lugar, Integer> daoHechoLugar = DBUtils.getDbHelper(context).getHecho_lugarDao();
        Dao<lugar, Integer> daoLugar = DBUtils.getDbHelper(context).getLugarDao();
        Dao<artista, Integer> daoArtista = DBUtils.getDbHelper(context).getArtistaDao();
        Dao<hecho_artista, Integer> daoArtistaHecho = DBUtils.getDbHelper(context).getHecho_artistaDao();
        Dao<hecho_tematica, Integer> daoHechoTematica = DBUtils.getDbHelper(context).getHecho_tematicaDao();
        Dao<tematica, Integer> temathicDao = DBUtils.getDbHelper(context).getTematicaDao();
        boolean enter = false;

        try {
            QueryBuilder<hecho, Integer> builderHecho = daoHecho.queryBuilder();
            QueryBuilder<hecho_lugar, Integer> builderHechoLugar = daoHechoLugar.queryBuilder();
            QueryBuilder<lugar, Integer> builderLugar = daoLugar.queryBuilder();
            QueryBuilder<artista, Integer> builderArtista = daoArtista.queryBuilder();
            QueryBuilder<hecho_artista, Integer> builderArtistaHecho = daoArtistaHecho.queryBuilder();
            QueryBuilder<hecho_tematica, Integer> builderHechoTematica = daoHechoTematica.queryBuilder();
            QueryBuilder<tematica, Integer> builderThematic = temathicDao.queryBuilder();

            Where<hecho, Integer> whereHecho = builderHecho.where();

            Dao<hecho_rango_fechas, Integer> daoHechoRangoFecha = DBUtils.getDbHelper(context).getHecho_rango_fechasDao();
            QueryBuilder<hecho_rango_fechas, Integer> builderHechoRangoFechas = daoHechoRangoFecha.queryBuilder();
            // The inner join with `hecho_rango_fechas` means an event with no date range never
            // appears, even when its id is listed.
            builderHecho.join(builderHechoRangoFechas);

            // Minus signs are removed before splitting, so "3,-7,,12" becomes "3,7,,12" and then
            // the pieces 3, 7, an empty piece and 12.
            String[] idStrings = favoriteIds.replace("-", "").split(",");

            for (int i = 0; i < idStrings.length; i++) {
                // Empty pieces from leading, trailing or doubled commas are skipped and add no
                // condition.
                if (!idStrings[i].equals("")) {
                    // Every id after the first is joined with OR, giving IdHecho=3 OR IdHecho=7 OR
                    // IdHecho=12 for the example above.
                    if (enter)
                        whereHecho.or();
                    whereHecho.eq("IdHecho", idStrings[i]);
                    enter = true;
                }
            }
            // No id at all (no favourites) leaves the WHERE clause empty: nothing to list.
            if (!enter)
                return hechoList;

            // Left joins keep events that have no artist, place or theme. The place and theme
            // columns of such events come back null in the raw row.
            builderArtistaHecho.leftJoinOr(builderArtista);
            builderHecho.leftJoinOr(builderArtistaHecho);

            builderHechoLugar.leftJoinOr(builderLugar);
            builderHecho.leftJoinOr(builderHechoLugar);

            builderHechoTematica.leftJoinOr(builderThematic);
            builderHecho.leftJoin(builderHechoTematica);

            // Row layout used by every listing method: 0 IdHecho, 1 Titulo, 2 Imagen, 3
            // Descripcion, 4 place name, 5 IdLugar, 6 idtematica, 7 idpadre, 8 Alias, 9 Latitud,
            // 10 Longitud. The loop below appends the cells at 11 to 13. Grouping by IdHecho gives
            // one row per event even when several places or themes join to it.
            builderHecho.distinct().selectRaw(
                    "'hecho'.IdHecho",
                    "'hecho'.Titulo",
                    "'hecho'.Imagen",
                    "'hecho'.Descripcion",
                    "'lugar'.'Nombre'",
                    "'lugar'.'IdLugar'",
                    "'tematica'.'idtematica'",
                    "'tematica'.'idpadre'",
                    "'hecho'.Alias",
                    "'lugar'.'Latitud'",
                    "'lugar'.'Longitud'"
            ).groupBy("IdHecho");

            // queryRaw returns every cell as a String, which is why index 0 is cast to String and
            // parsed as the event id below. The double cast only retypes the list so each row can
            // be replaced with a longer array.
            hechoList = (List<Object[]>) (List) daoHecho.queryRaw(builderHecho.prepareStatementString()).getResults();
            for (int i = 0; i < hechoList.size(); i++) {
                List<Object> tempList = new ArrayList<>(Arrays.asList(hechoList.get(i)));
                // Extends each row to 14 cells: 11 is the start of the first range still open
                // today, 12 is the "HOY"/"MAÑANA" label or null, and 13 is that range's end.
                HashMap<String, Date> stringDateHashMap = getEventDateDesde(context, Integer.parseInt((String) tempList.get(0)), getDateWithFormat(new Date()));
                // getEventDateDesde returns null when no range ends today or later; this method
                // then stores null in cells 11 and 13 instead of reading from the map.
                tempList.add(stringDateHashMap == null ? null : stringDateHashMap.get("desde"));
                tempList.add(getHechoRangoFechasFromHecho(context, Integer.parseInt((String) tempList.get(0))));
                tempList.add(stringDateHashMap == null ? null : stringDateHashMap.get("hasta"));
                hechoList.set(i, tempList.toArray());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return hechoList;
    }

    /**
     * Searches events with a hand-built SQL string and returns one page of at most ten rows, using
     * the same 14-cell layout as getEventById. Age and province filters always apply. Text, date
     * window and theme filters depend on the arguments. A destacado value other than -1 replaces
     * the theme filter. since must be non-null because it is always formatted.
     */
    static public List<Object[]> listAndFindHecho(Context context, Date since, Date until, String textToFind, int idTematica, int idProvincia, int destacado, String ageToFind, long offset) {
        List<Object[]> hechoList = new ArrayList<>();
        Dao<hecho, Integer> daoHecho = DBUtils.getDbHelper(context).getHechoDao();
        Dao<hecho_tematica, Integer> daoHechoTematica = DBUtils.getDbHelper(context).getHecho_tematicaDao();
        Dao<tematica, Integer> temathicDao = DBUtils.getDbHelper(context).getTematicaDao();

        try {
            // Same joins as the builder-based listings: an inner join on date ranges and left
            // joins for themes, artists and places. Conditions are appended after the trailing
            // WHERE, so the first one must not start with AND.
            String selectString = "SELECT DISTINCT 'hecho'.IdHecho, 'hecho'.Titulo, 'hecho'.Imagen, 'hecho'.Descripcion, " +
                    "'lugar'.'Nombre', 'lugar'.'IdLugar', 'tematica'.'idtematica', 'tematica'.'idpadre', 'hecho'.Alias, " +
                    "'lugar'.'Latitud', 'lugar'.'Longitud' " +
                    "FROM `hecho` INNER JOIN `hecho_rango_fechas` ON `hecho`.`IdHecho` = `hecho_rango_fechas`.`hecho` " +
                    "LEFT JOIN `hecho_tematica` ON `hecho`.`IdHecho` = `hecho_tematica`.`hecho_id` " +
                    "LEFT JOIN `tematica` ON `hecho_tematica`.`tematica_id` = `tematica`.`idtematica` " +
                    "LEFT JOIN `hecho_artista` ON `hecho`.`IdHecho` = `hecho_artista`.`hecho_id` " +
                    "LEFT JOIN `artista` ON `hecho_artista`.`artista_id` = `artista`.`idartista` " +
                    "LEFT JOIN `hecho_lugar` ON `hecho`.`IdHecho` = `hecho_lugar`.`hecho_id` " +
                    "LEFT JOIN `lugar` ON `hecho_lugar`.`lugar_id` = `lugar`.`IdLugar` WHERE";



            daoHechoTematica.queryBuilder();
            QueryBuilder<tematica, Integer> builderThematic = temathicDao.queryBuilder();

            // quotes are doubled so user text stays inside the SQL string literals
            selectString += " `hecho`.`Edad`='"+String.valueOf(ageToFind).replace("'", "''")+"'";
            selectString += " AND ";

            // Because this compares a column from a left-joined table, events with no place have a
            // null IdProvincia and are always filtered out here.
            selectString += " `lugar`.`IdProvincia` ="+idProvincia+"";

            if (textToFind != null) {
                // The % on both sides makes LIKE a substring match on title, description, artist
                // name and description, and place name, description and alternative name.
                String searchText =  "%" + textToFind.replace("'", "''") + "%";
                selectString += " AND ";
                selectString += " (`hecho`.`Titulo` LIKE '" + searchText +
                        "' OR `hecho`.`Descripcion` LIKE '" + searchText +
                        "' OR  " +
                        "`artista`.`nombre` LIKE '" + searchText +
                        "' OR `artista`.`descripcion` LIKE '" + searchText +
                        "' OR `lugar`.`Nombre` LIKE '" + searchText + "'" +
                        "OR `lugar`.`Descripcion` LIKE '" + searchText +
                        "' OR `lugar`.`NombreAlternativo` LIKE '" + searchText +
                "')";
            }

            // Keeps events with a range that overlaps the window from since to until. With since
            // on day 10 and until on day 20: a range from day 1 to day 31 matches the first
            // branch, day 15 to 30 matches on desde, day 5 to 12 matches on hasta, and day 1 to 8
            // matches none.
            if (until != null) {
                selectString += " AND";

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                selectString += " ((((`hecho_rango_fechas`.`hasta` >= '" + dateFormat.format(until) + "' AND " +
                        "`hecho_rango_fechas`.`desde` <= '" + dateFormat.format(since) + "' ) OR " +
                        "`hecho_rango_fechas`.`desde` BETWEEN '" + dateFormat.format(since) + "' AND '" + dateFormat.format(until) + "' ) OR " +
                        "`hecho_rango_fechas`.`hasta` BETWEEN '" + dateFormat.format(since) + "' AND '" + dateFormat.format(until) + "' ) ) ";
            }else {
                // With no until, only events whose range contains the since day itself match.
                selectString += " AND";

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                selectString += " (`hecho_rango_fechas`.`hasta` >= '" + dateFormat.format(since) + "' AND " +
                        "`hecho_rango_fechas`.`desde` <= '" + dateFormat.format(since) + "' )";
            }

            // The featured value is tested against Destacado, DestacadoTematico and
            // DestacadoGeneral together. When this branch runs, idTematica is ignored.
            if (destacado != -1) {
                selectString += " AND";
                selectString += " (`hecho`.`Destacado`= "+destacado+" OR `hecho`.`DestacadoTematico`="+destacado+" OR `hecho`.`DestacadoGeneral`="+destacado+")";
            }else {
                // Matches the given theme and its direct children, meaning rows whose idpadre is
                // idTematica. For example, theme 5 with children 11 and 12 gives ( tematica_id = 5
                // OR tematica_id = 11 OR tematica_id = 12).
                if (idTematica != -1) {
                    selectString += " AND";

                    Where<tematica, Integer> whereThematic = builderThematic.where();
                    whereThematic.eq("idpadre", idTematica);
                    selectString += "( `hecho_tematica`.`tematica_id` = " + idTematica;
                    // Theme 2 also pulls in theme 68. The same `or` is added to the child query,
                    // so children of 68 are included as well.
                    if (idTematica == 2) {
                        selectString += " OR `hecho_tematica`.`tematica_id` = 68";
                        whereThematic.or();
                        whereThematic.eq("idpadre", 68);
                    }

                    PreparedQuery<tematica> preparedQuery = builderThematic.prepare();
                    List<tematica> tematicaList = new ArrayList<>();
                    tematicaList = temathicDao.query(preparedQuery);
                    // Each child id found is ORed inside the parenthesis opened above. With no
                    // children, the group holds only the theme itself.
                    if (tematicaList.size() != 0) {
                        for (int i = 0; i < tematicaList.size(); i++) {
                            selectString += " OR `hecho_tematica`.`tematica_id` = " + tematicaList.get(i).getIdtematica() + "";
                        }
                    }
                    selectString += ")";
                }
            }

            // One row per event, even when the left joins produce several rows for it.
            selectString += " GROUP BY 'hecho'.'IdHecho' ";

            // Pages are fixed at ten rows, ordered by range start. An offset of 20 returns the
            // third page.
            selectString += " ORDER BY `hecho_rango_fechas`.`desde` LIMIT 10 OFFSET " + offset;

            hechoList = (List<Object[]>) (List) daoHecho.queryRaw(selectString).getResults();
            for (int i = 0; i < hechoList.size(); i++) {
                List<Object> tempList = new ArrayList<>(Arrays.asList(hechoList.get(i)));
                // Unlike getEventById, the extra cells are computed against since, so the date
                // reported is that of the first range still open at since.
                HashMap<String, Date> stringDateHashMap = getEventDateDesde(context, Integer.parseInt((String) tempList.get(0)), since);
                tempList.add(stringDateHashMap.get("desde"));
                tempList.add(getHechoRangoFechasFromHecho(context, Integer.parseInt((String) tempList.get(0))));
                tempList.add(stringDateHashMap.get("hasta"));
                hechoList.set(i, tempList.toArray());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return hechoList;
    }

    /**
     * Labels an event "HOY" when today falls within one of its ranges, or "MAÑANA" when a range
     * starts tomorrow. Only the day parts are compared, so the time in desde or hasta is ignored.
     */
    public static String getHechoRangoFechasFromHecho(Context context, int idHecho) {
        Dao<hecho_rango_fechas, Integer> dao = DBUtils.getDbHelper(context).getHecho_rango_fechasDao();
        QueryBuilder<hecho_rango_fechas, Integer> queryBuilder = dao.queryBuilder();
        Where<hecho_rango_fechas, Integer> where = queryBuilder.where();
        List<hecho_rango_fechas> hecho_rango_fechas = new ArrayList<>();
        Date today = new Date();
        String todayOrTomorrow = null;

        try {
            where.eq("hecho", idHecho);

            PreparedQuery<hecho_rango_fechas> preparedQuery = queryBuilder.prepare();
            hecho_rango_fechas = dao.query(preparedQuery);

            // yyyy-MM-dd text orders as the days do, across months and years, so the range's
            // last day and a desde on the 1st of the next month count as well.
            SimpleDateFormat spd = new SimpleDateFormat("yyyy-MM-dd");
            String todayDay = spd.format(today);
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.setTime(today);
            tomorrow.add(Calendar.DATE, 1);
            String tomorrowDay = spd.format(tomorrow.getTime());
            // Ranges are checked in query order and the first match returns. A range starting
            // tomorrow that comes before a range covering today therefore yields "MAÑANA".
            for (int i = 0 ; i < hecho_rango_fechas.size() ; i++) {
                String desdeDay = spd.format(hecho_rango_fechas.get(i).getDesde());
                if (todayDay.compareTo(desdeDay) >= 0 && todayDay.compareTo(spd.format(hecho_rango_fechas.get(i).getHasta())) <= 0) {
                    return "HOY";
                } else if (tomorrowDay.equals(desdeDay)) {
                    return "MAÑANA";
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Still null when no range covers today or starts tomorrow, or when the query fails; the
        // listing methods store this null in cell 12.
        return todayOrTomorrow;
    }

    /**
     * Finds a range of the event that ends on or after since and returns its start and end under
     * the keys "desde" and "hasta". The query has no order, so with several qualifying ranges the
     * one returned is whichever row the database yields first.
     */
    static public HashMap<String, Date> getEventDateDesde(Context context, int idHecho, Date since) {
        HashMap<String, Date> sinceUntil = new HashMap<>();
        Dao<hecho_rango_fechas, Integer> dao = DBUtils.getDbHelper(context).getHecho_rango_fechasDao();
        QueryBuilder<hecho_rango_fechas, Integer> queryBuilder = dao.queryBuilder();
        Where<hecho_rango_fechas, Integer> where = queryBuilder.where();
        hecho_rango_fechas oneElementFromList = null;

        try {
            where.eq("hecho", idHecho);
            where.and();
            where.ge("hasta", since);

            PreparedQuery<hecho_rango_fechas> preparedQuery = queryBuilder.prepare();
            // queryForFirst returns null when no range qualifies, which leads to the null return
            // below.
            oneElementFromList = dao.queryForFirst(preparedQuery);

            if (oneElementFromList != null) {
                sinceUntil.put("desde", oneElementFromList.getDesde());
                sinceUntil.put("hasta", oneElementFromList.getHasta());
                return sinceUntil;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Reached both when no range ends at or after since and when the query fails; callers
        // cannot tell the two apart.
        return null;
    }

    /**
     * Returns the places of one province whose Latitud is at least 1, so places stored with a zero
     * or missing latitude are left out.
     */
    static public List<lugar> getPlacesByProvince(Integer idProvince, Context context) {
        List<lugar> placeList;
        Dao<lugar, Integer> daoLugar = DBUtils.getDbHelper(context).getLugarDao();
        QueryBuilder<lugar, Integer> queryBuilder = daoLugar.queryBuilder();
        Where<lugar, Integer> where = queryBuilder.where();

        try {
            where.eq("IdProvincia", idProvince);
            where.and();
            where.ge("Latitud", 1);

            PreparedQuery<lugar> preparedQuery = queryBuilder.prepare();
            placeList = daoLugar.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            // Unlike the other list getters, a failed query gives null rather than an empty list.
            placeList = null;
        }

        return placeList;
    }

    /**
     * Returns every range of the event that ends today or later. Today is cut to midnight, so a
     * range ending today is still included.
     */
    static public List<hecho_rango_fechas> getRangoFechasByIdHecho(Context context, int idHecho) {
        List<hecho_rango_fechas> rango_fechasList = new ArrayList<>();
        Dao<hecho_rango_fechas, Integer> dao = DBUtils.getDbHelper(context).getHecho_rango_fechasDao();
        try {
            QueryBuilder<hecho_rango_fechas, Integer> builder = dao.queryBuilder();
            Where<hecho_rango_fechas, Integer> where = builder.where();

            where.eq("hecho", idHecho);
            where.and();
            where.ge("hasta", getDateWithFormat(new Date()));

            PreparedQuery<hecho_rango_fechas> preparedQuery = builder.prepare();
            rango_fechasList = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return rango_fechasList;
    }

    /**
     * queryForId gives null when no place has that id; a failed query also returns null.
     */
    static public lugar getPlaceById(Context context, int idPlace) {
        lugar place = null;
        try {
            place = DBUtils.getDbHelper(context).getLugarDao().queryForId(idPlace);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return place;
    }

    /**
     * Same as getPlaceById for artists: null for an unknown id or on a query error.
     */
    static public artista getArtistById(Context context, int idArtist) {
        artista artist = null;
        try {
            artist = DBUtils.getDbHelper(context).getArtistaDao().queryForId(idArtist);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return artist;
    }

    /**
     * Lists events that have a date range ending on or after since and that are linked to the
     * given artist. Rows use the 14-cell layout described in getEventById.
     */
    static public List<Object[]> listEventByArtist(Context context, Date since, int idArtist) {
        List<Object[]> hechoList = new ArrayList<>();
        Dao<hecho, Integer> daoHecho = DBUtils.getDbHelper(context).getHechoDao();
        Dao<hecho_lugar, Integer> daoHechoLugar = DBUtils.getDbHelper(context).getHecho_lugarDao();
        Dao<lugar, Integer> daoLugar = DBUtils.getDbHelper(context).getLugarDao();
        Dao<artista, Integer> daoArtista = DBUtils.getDbHelper(context).getArtistaDao();
        Dao<hecho_artista, Integer> daoArtistaHecho = DBUtils.getDbHelper(context).getHecho_artistaDao();
        Dao<hecho_tematica, Integer> daoHechoTematica = DBUtils.getDbHelper(context).getHecho_tematicaDao();
        Dao<tematica, Integer> temathicDao = DBUtils.getDbHelper(context).getTematicaDao();

        try {
            QueryBuilder<hecho, Integer> builderHecho = daoHecho.queryBuilder();
            QueryBuilder<hecho_tematica, Integer> builderHechoTematica = daoHechoTematica.queryBuilder();
            QueryBuilder<hecho_lugar, Integer> builderHechoLugar = daoHechoLugar.queryBuilder();
            QueryBuilder<lugar, Integer> builderLugar = daoLugar.queryBuilder();
            QueryBuilder<tematica, Integer> builderThematic = temathicDao.queryBuilder();
            QueryBuilder<artista, Integer> builderArtista = daoArtista.queryBuilder();
            QueryBuilder<hecho_artista, Integer> builderArtistaHecho = daoArtistaHecho.queryBuilder();

            Dao<hecho_rango_fechas, Integer> daoHechoRangoFecha = DBUtils.getDbHelper(context).getHecho_rango_fechasDao();
            QueryBuilder<hecho_rango_fechas, Integer> builderHechoRangoFechas = daoHechoRangoFecha.queryBuilder();
            Where<hecho_rango_fechas, Integer> whereRangoFechas = builderHechoRangoFechas.where();

            // Only ranges ending on or after since take part in the inner join, so events whose
            // ranges are all over do not appear.
            whereRangoFechas.ge("hasta", since);
            builderHechoRangoFechas.orderBy("desde", true);
            // The joined builder's condition and its requested ascending order on desde travel
            // with this join into the outer query.
            builderHecho.join(builderHechoRangoFechas);

            builderThematic = temathicDao.queryBuilder();
            builderHechoTematica.leftJoin(builderThematic);
            builderHecho.leftJoin(builderHechoTematica);

            Where<hecho_artista, Integer> whereArtistaHecho = builderArtistaHecho.where();
            // This condition sits on a left-joined builder, but ORMLite adds it to the outer WHERE
            // with AND, so only events linked to idArtist remain.
            whereArtistaHecho.eq("artista_id", idArtist);
            builderArtistaHecho.leftJoin(builderArtista);
            builderHecho.leftJoin(builderArtistaHecho);

            builderHechoLugar.leftJoin(builderLugar);
            builderHecho.leftJoin(builderHechoLugar);

            builderHecho.distinct().selectRaw(
                    "'hecho'.IdHecho",
                    "'hecho'.Titulo",
                    "'hecho'.Imagen",
                    "'hecho'.Descripcion",
                    "'lugar'.'Nombre'",
                    "'lugar'.'IdLugar'",
                    "'tematica'.'idtematica'",
                    "'tematica'.'idpadre'",
                    "'hecho'.Alias",
                    "'lugar'.'Latitud'",
                    "'lugar'.'Longitud'"
            ).groupBy("IdHecho");

            // Same raw-string conversion and 14-cell extension as in getEventById, with since as
            // the reference date for cells 11 and 13.
            hechoList = (List<Object[]>) (List) daoHecho.queryRaw(builderHecho.prepareStatementString()).getResults();
            for (int i = 0; i < hechoList.size(); i++) {
                List<Object> tempList = new ArrayList<>(Arrays.asList(hechoList.get(i)));
                HashMap<String, Date> stringDateHashMap = getEventDateDesde(context, Integer.parseInt((String) tempList.get(0)), since);
                tempList.add(stringDateHashMap.get("desde"));
                tempList.add(getHechoRangoFechasFromHecho(context, Integer.parseInt((String) tempList.get(0))));
                tempList.add(stringDateHashMap.get("hasta"));
                hechoList.set(i, tempList.toArray());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return hechoList;
    }

    /**
     * Lists events that have a range ending on or after since and that are linked to the given
     * place. Rows use the same 14-cell layout as the other listing methods.
     */
    static public List<Object[]> listEventByPlace(Context context, Date since, int idPlace) {
        List<Object[]> hechoList = new ArrayList<>();
        Dao<hecho, Integer> daoHecho = DBUtils.getDbHelper(context).getHechoDao();
        Dao<hecho_lugar, Integer> daoHechoLugar = DBUtils.getDbHelper(context).getHecho_lugarDao();
        Dao<lugar, Integer> daoLugar = DBUtils.getDbHelper(context).getLugarDao();
        Dao<artista, Integer> daoArtista = DBUtils.getDbHelper(context).getArtistaDao();
        Dao<hecho_artista, Integer> daoArtistaHecho = DBUtils.getDbHelper(context).getHecho_artistaDao();
        Dao<hecho_tematica, Integer> daoHechoTematica = DBUtils.getDbHelper(context).getHecho_tematicaDao();
        Dao<tematica, Integer> temathicDao = DBUtils.getDbHelper(context).getTematicaDao();

        try {
            QueryBuilder<hecho, Integer> builderHecho = daoHecho.queryBuilder();
            QueryBuilder<hecho_tematica, Integer> builderHechoTematica = daoHechoTematica.queryBuilder();
            QueryBuilder<hecho_lugar, Integer> builderHechoLugar = daoHechoLugar.queryBuilder();
            QueryBuilder<lugar, Integer> builderLugar = daoLugar.queryBuilder();
            QueryBuilder<tematica, Integer> builderThematic = temathicDao.queryBuilder();
            QueryBuilder<artista, Integer> builderArtista = daoArtista.queryBuilder();
            QueryBuilder<hecho_artista, Integer> builderArtistaHecho = daoArtistaHecho.queryBuilder();

            Dao<hecho_rango_fechas, Integer> daoHechoRangoFecha = DBUtils.getDbHelper(context).getHecho_rango_fechasDao();
            QueryBuilder<hecho_rango_fechas, Integer> builderHechoRangoFechas = daoHechoRangoFecha.queryBuilder();
            Where<hecho_rango_fechas, Integer> whereRangoFechas = builderHechoRangoFechas.where();

            whereRangoFechas.ge("hasta", since);
            builderHechoRangoFechas.orderBy("desde", true);
            builderHecho.join(builderHechoRangoFechas);

            builderThematic = temathicDao.queryBuilder();
            builderHechoTematica.leftJoin(builderThematic);
            builderHecho.leftJoin(builderHechoTematica);

            Where<hecho_lugar, Integer> whereHechoLugar = builderHechoLugar.where();
            // As with the artist filter in listEventByArtist, this condition on the left-joined
            // hecho_lugar builder is ANDed into the outer WHERE, so only events at idPlace remain.
            whereHechoLugar.eq("lugar_id", idPlace);
            // The artist builders carry no where clause, so these joins add only the left-joined
            // tables and no condition.
            builderArtistaHecho.leftJoinOr(builderArtista);
            builderHecho.leftJoinOr(builderArtistaHecho);

            builderHechoLugar.leftJoin(builderLugar);
            builderHecho.leftJoin(builderHechoLugar);


            builderHecho.distinct().selectRaw(
                    "'hecho'.IdHecho",
                    "'hecho'.Titulo",
                    "'hecho'.Imagen",
                    "'hecho'.Descripcion",
                    "'lugar'.'Nombre'",
                    "'lugar'.'IdLugar'",
                    "'tematica'.'idtematica'",
                    "'tematica'.'idpadre'",
                    "'hecho'.Alias",
                    "'lugar'.'Latitud'",
                    "'lugar'.'Longitud'"
            ).groupBy("IdHecho");

            hechoList = (List<Object[]>) (List) daoHecho.queryRaw(builderHecho.prepareStatementString()).getResults();
            for (int i = 0; i < hechoList.size(); i++) {
                List<Object> tempList = new ArrayList<>(Arrays.asList(hechoList.get(i)));
                HashMap<String, Date> stringDateHashMap = getEventDateDesde(context, Integer.parseInt((String) tempList.get(0)), since);
                tempList.add(stringDateHashMap.get("desde"));
                tempList.add(getHechoRangoFechasFromHecho(context, Integer.parseInt((String) tempList.get(0))));
                tempList.add(stringDateHashMap.get("hasta"));
                hechoList.set(i, tempList.toArray());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return hechoList;
    }

    /**
     * Returns the value stored under a key in the key_value table, or "" when the key is absent or
     * the query fails.
     */
    static public String getValeyByKey(String key, Context context) {
        Dao<key_value, String> dao = DBUtils.getDbHelper(context).getKey_valueDao();
        QueryBuilder<key_value, String> queryBuilder = dao.queryBuilder();
        Where<key_value, String> where = queryBuilder.where();
        List<key_value> keyValue;
        try {
            where.eq(key_value.COLUMN_KEY, key);

            PreparedQuery<key_value> preparedQuery = queryBuilder.prepare();
            keyValue = dao.query(preparedQuery);

            // Only the first matching row is used if a key appears more than once.
            if (keyValue.size() != 0)
                return keyValue.get(0).getValue();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Callers cannot tell a missing key from one whose stored value is the empty string.
        return "";
    }
}
