/*
 * ORMLite entity for the Route table, holding a saved route: start and end coordinates, route
 * type, transport mode and a user-given name. Every column except the generated id is declared
 * non-null. Rows are created or updated through the route DAO, as SaveGraphDialog does, and are
 * read back through the no-argument constructor.
 */
package cu.entumovil.papeleta.maps.base.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Route")
public class Route {

	/**
	 * The database generates this on insert. allowGeneratedIdInsert lets a row keep an id already
	 * set on the object, such as the 1 assigned by the six-argument constructor.
	 */
	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
	private Integer id;

	@DatabaseField(columnName = "fromLat", canBeNull = false)
	private double fromLat;

	@DatabaseField(columnName = "fromLon", canBeNull = false)
	private double fromLon;

	@DatabaseField(columnName = "toLat", canBeNull = false)
	private double toLat;
	
	@DatabaseField(columnName = "routeType", canBeNull = false)
	private String routeType;
	
	
	/**
	 * Unlike the other fields this one is package-private, so classes in this package can read it
	 * directly.
	 */
	@DatabaseField(columnName = "transport", canBeNull = false)
	String transport;

	@DatabaseField(columnName = "name", canBeNull = false)
	private String name;

	@DatabaseField(columnName = "toLon", canBeNull = false)
	private double toLon;
	
	/**
	 * Unlike the seven-argument constructor, this one fixes id at 1 and leaves name unset.
	 */
	public Route(double fromLat, double fromLon, double toLat, double toLon,String routeType,String transport) {
		this.fromLat=fromLat;
		this.fromLon=fromLon;
		this.toLat=toLat;
		this.toLon=toLon;
		this.routeType=routeType;
		this.transport=transport;
		this.id=1;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * ORMLite needs this constructor to build instances when it reads rows.
	 */
	public Route() {
	}

	/**
	 * userRoute becomes the name column. id stays null, so the database generates it on create.
	 */
	public Route(double fromLat, double fromLon, double toLat, double toLon, String userRoute,String routeType, String transport) {
		super();
		this.fromLat = fromLat;
		this.fromLon = fromLon;
		this.toLat = toLat;
		this.toLon = toLon;
		this.name=userRoute;
		this.routeType=routeType;
		this.transport=transport;
	}
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getFromLat() {
		return fromLat;
	}

	public void setFromLat(double fromLat) {
		this.fromLat = fromLat;
	}

	public double getFromLon() {
		return fromLon;
	}

	public void setFromLon(double fromLon) {
		this.fromLon = fromLon;
	}

	public double getToLat() {
		return toLat;
	}

	public void setToLat(double toLat) {
		this.toLat = toLat;
	}

	public double getToLon() {
		return toLon;
	}

	public void setToLon(double toLon) {
		this.toLon = toLon;
	}

	public String getRouteType() {
		return routeType;
	}

	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}

	public String getTransport() {
		return transport;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}
	
    
}
