package cu.entumovil.papeleta.maps.base.db;

/**
 * A place found by the map's search, or picked from a marker: its id, name and coordinates.
 */
public class Location {

    private int id;
    private String name;
    private Double latitud;
    private Double longitud;

    public Location(int id, String name, Double latitud, Double longitud) {
        this.id = id;
        this.name = name;
        this.latitud = latitud;
        this.longitud = longitud;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getLatitud() {
        return latitud;
    }

    public Double getLongitud() {
        return longitud;
    }
}
